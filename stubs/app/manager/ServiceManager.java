// Stand-in for the Play services package-manager wrapper under the merged int-mode name the code
// uses (mode 21); the work is done by the served PackageManagerWrapper (play-services-basement).
package app.manager;

import android.content.Context;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;

public final class ServiceManager extends PackageManagerWrapper {

    public final int mode;

    public ServiceManager(int mode, Context context) {
        super(context);
        this.mode = mode;
    }
}
