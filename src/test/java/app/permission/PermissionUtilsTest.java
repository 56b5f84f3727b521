package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    public static class HostActivity extends Activity implements PermissionUtils.PermissionCallback {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted.addAll(perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied.addAll(perms);
        }
    }

    @Test
    public void resultsAreSplitIntoGrantedAndDenied() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).get();
        PermissionUtils.handleResult(1, new String[]{"a", "b", "c"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED},
                new Object(), host);
        assertEquals(Arrays.asList("a", "c"), host.granted);
        assertEquals(Arrays.asList("b"), host.denied);
    }

    @Test
    public void heldPermissionsAreReportedGrantedWithoutAsking() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermissions(new PermissionRequest.Builder(host, 7, Manifest.permission.RECORD_AUDIO).build());
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), host.granted);
        assertTrue(shadowOf(host).getLastRequestedPermission() == null);
    }
}
