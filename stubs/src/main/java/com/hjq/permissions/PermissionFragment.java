// Stand-in for the PermissionFragment of the XXPermissions library, which no registry here serves.
// io/dcloud/apicompat/ExternalSyntheticApiModelOutline0.kt only calls requestPermissions on it, which
// android.app.Fragment provides.
package com.hjq.permissions;

public class PermissionFragment extends android.app.Fragment {
}
