/*
 * from() starts a requester for an activity, and setRequestCode and setPermissions set what
 * request() asks for. request() filters out permissions already granted, then either calls the
 * granted handler at once or asks the system. The system's answer reaches the activity, which
 * passes it to handleResult. handleResult picks one of the three annotations from the grant
 * results, and invoke calls, with no arguments, the activity's public methods that carry that
 * annotation with the matching code.
 */
package app.lyrics;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lannevel.box.utils.permission.annotation.OnMPermissionDenied;
import com.lannevel.box.utils.permission.annotation.OnMPermissionGranted;
import com.lannevel.box.utils.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and routes the outcome to the activity's method annotated with
 * OnMPermissionGranted, OnMPermissionDenied or OnMPermissionNeverAskAgain for the request code.
 * The activity hands its onRequestPermissionsResult to handleResult.
 */
public class PermissionRequester {
    private final Activity activity;
    /**
     * Defaults to 0; handlers are matched on this value.
     */
    private int requestCode;
    /**
     * Empty by default, so calling request() without setPermissions finds nothing missing and
     * calls the granted handler.
     */
    private String[] permissions = new String[0];

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester from(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequester setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not yet granted; when all are granted already, the granted method
     * is called at once.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
            return;
        }
        // Only the missing permissions are asked for, so the result arrays list just those.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays, which Android delivers for an interrupted request, count as denied.
        boolean denied = grantResults.length == 0 || permissions.length == 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // A refused permission with no rationale to show is taken as never-ask-again. One
                // such permission sends the whole answer to the NeverAskAgain handler, even when
                // the others were granted.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (!denied) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else if (neverAskAgain) {
            invoke(activity, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so a private handler is
        // never found. Every matching method runs, and none runs when nothing matches.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null || codeOf(annotation) != requestCode) {
                continue;
            }
            try {
                method.invoke(target);
            } catch (Exception e) {
                // Failures of the reflective call, including exceptions thrown by the handler
                // itself, surface as unchecked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        // invoke only passes annotations of one of the three types, so this cast holds.
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
