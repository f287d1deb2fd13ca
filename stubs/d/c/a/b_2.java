package d.c.a;

import java.util.List;

/**
 * Stand-in for the runtime-permission helper's listener (no registry serves the helper): a() when
 * every asked permission is granted, b(denied) otherwise.
 */
public interface b_2 {
    void a();

    void b(List<String> permissions);
}
