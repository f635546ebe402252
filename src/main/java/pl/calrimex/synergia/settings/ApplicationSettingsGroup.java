/*
 * A named SharedPreferences file plus the list of settings registered with it, so
 * clearWholeGroup() can remove each key and reset each cached value.
 */
package pl.calrimex.synergia.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.CalrimexApplication;

public class ApplicationSettingsGroup {

    public java.lang.String name = "";
    private List<ApplicationSetting> settings = new ArrayList<>();

    public ApplicationSettingsGroup(java.lang.String name){
        this.name = name;
    }

    public void addSetting(ApplicationSetting setting) {
        settings.add(setting);
    }

    public SharedPreferences getPreferences(){
        // The preferences are looked up by name on each call rather than held in a field.
        return CalrimexApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clearWholeGroup() {
        for(ApplicationSetting setting : settings){
            setting.clear();
        }
    }
}
