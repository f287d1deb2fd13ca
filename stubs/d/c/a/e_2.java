package d.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the runtime-permission helper, which no registry serves: it asks the platform
 * whether each permission is granted and tells the listener.
 */
public class e_2 {

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public static class b_2 {
        public d.c.a.b_2 a;
        public String[] b;
        public final Context context;

        public b_2(Context context) {
            this.context = context;
        }

        public void a() {
            List<String> denied = new ArrayList<>();
            for (String permission : b) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                a.a();
            } else {
                a.b(denied);
            }
        }
    }
}
