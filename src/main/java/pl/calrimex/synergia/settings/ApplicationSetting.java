/*
 * A typed setting stored in its group's SharedPreferences under its name, with a cached copy in
 * memory. value() loads the stored value on first use and then returns the cache, set() updates
 * the cache and writes through, and clear() removes the key and restores the default. Each
 * constructor registers the new setting with its group so the group can clear all of them
 * together. Subclasses supply only how one type is put into the editor and read back; Date is kept
 * as epoch milliseconds in a long.
 */
package pl.calrimex.synergia.settings;

import android.content.SharedPreferences;

public abstract class ApplicationSetting<T> {
    /**
     * java.lang.String is written out in full because the nested class String below shadows it
     * inside this class, as Integer, Long and Boolean do too.
     */
    protected java.lang.String name;
    protected ApplicationSettingsGroup group;
    /**
     * Cached copy, meaningful only while set is true.
     */
    protected T value;
    protected T defaultValue;

    //becomes true once the value has been loaded from or saved to the preferences,
    //false again after clear()
    protected boolean set = false;


    public ApplicationSetting(java.lang.String name, ApplicationSettingsGroup group, T defaultValue){
        this.name = name;
        this.group = group;
        this.defaultValue = defaultValue;

        set = false;

        // Handing this to the group here is what lets clearWholeGroup() reach every setting built
        // for that group.
        group.addSetting(this);
    }

    public boolean isSet() {
        return set;
    }

    public T value(){
        if(!set){
            if(!load()){
                // Nothing is marked set on this path, so while no value is stored each call reads
                // the preferences again and returns the default.
                return this.defaultValue;
            }
        }
        return value;
    }

    public void set(T value){
        this.value = value;

        // apply() queues the disk write, but the cache already holds the new value, so value()
        // returns it at once.
        save();
        set = true;
    }

    public void clear() {
        SharedPreferences.Editor editor = group.getPreferences().edit();
        editor.remove(name);
        editor.apply();

        set = false;
        // With set false, the next value() finds no key and falls back to the default anyway.
        value = defaultValue;
    }

    private void save(){
        SharedPreferences.Editor editor = group.getPreferences().edit();
        putValue(editor, name, value);
        editor.apply();
    }
    private boolean load(){
        SharedPreferences sharedPreferences = group.getPreferences();
        // contains() is checked first because getValue() falls back to the default and could not
        // tell a stored value from a missing one.
        if(!sharedPreferences.contains(name))
            return false;
        
        value = getValue(sharedPreferences, name);
        set = true;
        return true;
    }

    public java.lang.String getName() {
        return name;
    }

    protected abstract void putValue(SharedPreferences.Editor editor, java.lang.String settingName, T value);

    protected abstract T getValue(SharedPreferences sharedPreferences, java.lang.String settingName);


    //region implementation of specific settings
    public static class Integer extends ApplicationSetting<java.lang.Integer>{
        public Integer(java.lang.String name, ApplicationSettingsGroup group, java.lang.Integer defaultValue){
            super(name, group, defaultValue);
        }
            @Override
            protected void putValue(SharedPreferences.Editor editor, java.lang.String settingName, java.lang.Integer value) {
                // putInt unboxes the value, so set(null) throws NullPointerException here, as it
                // does for Long and Boolean.
                editor.putInt(settingName, value);
            }
        @Override
        protected java.lang.Integer getValue(SharedPreferences sharedPreferences, java.lang.String settingName){
            return sharedPreferences.getInt(settingName, defaultValue);
        }
        }
    public static class Long extends ApplicationSetting<java.lang.Long>{
        public Long(java.lang.String name, ApplicationSettingsGroup group, java.lang.Long defaultValue){
            super(name, group, defaultValue);
        }
            @Override
            protected void putValue(SharedPreferences.Editor editor, java.lang.String settingName, java.lang.Long value) {
                editor.putLong(settingName, value);
            }
        @Override
        protected java.lang.Long getValue(SharedPreferences sharedPreferences, java.lang.String settingName){
            return sharedPreferences.getLong(settingName, defaultValue);
        }
        }
    public static class Boolean extends ApplicationSetting<java.lang.Boolean>{
        public Boolean(java.lang.String name, ApplicationSettingsGroup group, java.lang.Boolean defaultValue){
            super(name, group, defaultValue);
        }
            @Override
            protected void putValue(SharedPreferences.Editor editor, java.lang.String settingName, java.lang.Boolean value) {
                editor.putBoolean(settingName, value);
            }
        @Override
        protected java.lang.Boolean getValue(SharedPreferences sharedPreferences, java.lang.String settingName){
            return sharedPreferences.getBoolean(settingName, defaultValue);
        }
        }
    public static class String extends ApplicationSetting<java.lang.String>{
        public String(java.lang.String name, ApplicationSettingsGroup group, java.lang.String defaultValue){
            super(name, group, defaultValue);
        }

            @Override
            protected void putValue(SharedPreferences.Editor editor, java.lang.String settingName, java.lang.String value) {
                editor.putString(settingName, value);
            }
        @Override
        protected java.lang.String getValue(SharedPreferences sharedPreferences, java.lang.String settingName){
            return sharedPreferences.getString(settingName, defaultValue);
        }
        }
    public static class Date extends ApplicationSetting<java.util.Date>{
        public Date(java.lang.String name, ApplicationSettingsGroup group, java.util.Date defaultValue){
            super(name, group, defaultValue);
        }
            @Override
            protected void putValue(SharedPreferences.Editor editor, java.lang.String settingName, java.util.Date value) {
                // Stored as milliseconds since the epoch: a Date at 1000 ms is written as the long
                // 1000.
                editor.putLong(settingName, value.getTime());
            }
        @Override
        protected java.util.Date getValue(SharedPreferences sharedPreferences, java.lang.String settingName){
            // The 0 fallback would give the epoch date, but load() reaches this only after
            // contains() found the key.
            return new java.util.Date(sharedPreferences.getLong(settingName, 0));
        }
        }
    //endregion

}
