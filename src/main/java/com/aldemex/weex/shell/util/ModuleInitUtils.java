/*
 * Starts optional modules listed by property files in the assets folder "moduleReflect". Each file
 * names a class under initClassPath and a method under method; the class is created with its
 * no-argument constructor, and that method is called with the Context.
 */
package com.aldemex.weex.shell.util;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

public class ModuleInitUtils {

    public static void parseModulesInitConfig(Context context) {
        try {
            String[] fileNames = context.getAssets().list("moduleReflect");
            // A failure while reading one file ends the loop, so files after it are not processed.
            for (String fileName : fileNames) {
                Properties properties = new Properties();
                InputStream in = context.getAssets().open("moduleReflect/" + fileName);
                properties.load(in);
                in.close();
                initModule(context, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initModule(Context context, Properties properties) {
        // Errors are caught per module, so a missing class or method skips only that module.
        try {
            Class<?> clazz = Class.forName(properties.getProperty("initClassPath"));
            Object object = clazz.newInstance();
            Method method = clazz.getMethod(properties.getProperty("method"), Context.class);
            method.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
