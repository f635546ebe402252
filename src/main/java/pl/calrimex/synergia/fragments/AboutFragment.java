/*
 * Fills an about screen with the installed package's version name and version code. It shows or
 * hides a build-type row and binds a checkbox to the run-time file-logging setting. The view
 * fields are public and start unset, so setupView may run only after something has assigned them.
 * The help button forwards to the host activity, which must implement Parent.
 */
package pl.calrimex.synergia.fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.logger.FileLogger;
import pl.calrimex.synergia.settings.RunTimeSettings;

public class AboutFragment extends Fragment {

    public TextView tvAppVersion;
    public TextView tvAppBuild;
    public TextView tvBuildType;
    public TextView tvBuildTypeTitle;
    public CheckBox cbFileLogging;
    public View btnHelp;
    private Parent parent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Parent, otherwise this cast throws ClassCastException
        // when the fragment attaches.
        parent = (Parent) activity;
    }

    /**
     * Dereferences every view field, so it must run after they are bound and while the fragment is
     * attached, because getActivity() is needed for package info.
     */
    protected void setupView() {
        tvAppVersion.setText(getVersionName());
        tvAppBuild.setText(getBuildNum());
        // build type is only shown for debug builds
        if (!"debug".equals(getFlavour())) {
            tvBuildType.setVisibility(View.GONE);
            tvBuildTypeTitle.setVisibility(View.GONE);
        } else {
            tvBuildType.setText(getFlavour());
        }

        cbFileLogging.setChecked(RunTimeSettings.General.fileLogging.value());
        cbFileLogging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new choice first, then notifies the file logger with the current
                // activity.
                RunTimeSettings.General.fileLogging.set(isChecked);
                FileLogger.onFileLoggingSettingsChanged(getActivity());
            }
        });
    }

    /**
     * Returns a fixed value, so setupView always takes the branch that hides both build-type
     * views.
     */
    private String getFlavour() {
        return "release";
    }

    /**
     * Reads versionCode for this app's own package and returns it as text. A NameNotFoundException
     * is printed and rethrown unchecked.
     */
    private String getBuildNum() {
        try {
            return String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    protected void onHelpBtnClicked() {
        parent.onHelpBtnClicked();
    }

    private String getVersionName() {
        try {
            // Same lookup as getBuildNum, but it returns versionName; a lookup failure is likewise
            // rethrown unchecked.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public interface Parent {
        void onHelpBtnClicked();
    }
}
