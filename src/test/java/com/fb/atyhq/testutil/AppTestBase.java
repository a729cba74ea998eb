package com.fb.atyhq.testutil;

import org.junit.After;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Base of the app's tests. Robolectric keeps static fields between tests but gives each test a new
 * Application, so after each test the app's singletons (a static field of the class's own type) are
 * cleared: the next test's Application builds them again, as a fresh start of the app would.
 */
public abstract class AppTestBase {
    private static List<String> sClasses;

    @After
    public void clearSingletons() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        for (String name : appClasses()) {
            Class<?> cls = Class.forName(name, false, loader);
            for (Field f : cls.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static synchronized List<String> appClasses() throws Exception {
        if (sClasses == null) {
            sClasses = new ArrayList<>();
            Path root = Paths.get("target", "classes");
            try (Stream<Path> files = Files.walk(root.resolve("com/lf"))) {
                files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class") && !p.contains("$"))
                        .forEach(p -> sClasses.add(p.substring(0, p.length() - 6).replace(File.separatorChar, '.')));
            }
        }
        return sClasses;
    }
}
