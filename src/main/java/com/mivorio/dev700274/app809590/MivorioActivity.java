package com.mivorio.dev700274.app809590;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

public abstract class MivorioActivity extends Activity {
    /**
     * Licence check behind isLicensed(): a licence counts as held only when it is recorded under
     * its name in the default preferences.
     */
    public static class AdPolicy {
        public boolean isEnabled(Context context, String name) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
        }
    }

    protected abstract boolean isAdsDisabled();

    public abstract String[] getActivityClasses();

    protected abstract String getTitleName();

    protected abstract String getActivityTitle();

    protected abstract boolean isLicensed();

    protected abstract void setContentLayout();

    public void setupAds() {
    }

    protected void initLayout() {
        setContentLayout();
        setTitle(getActivityTitle());
        if (!isAdsDisabled() && !isLicensed())
            setupAds();
    }
}
