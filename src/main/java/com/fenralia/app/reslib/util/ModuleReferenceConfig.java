package com.fenralia.app.reslib.util;

/** Screens of other modules, by class name. */
public class ModuleReferenceConfig {
    public static final String LoginActivity = "com.fenralia.app.user.LoginActivity";
}
