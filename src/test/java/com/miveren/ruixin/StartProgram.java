package com.miveren.ruixin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program under Robolectric (README: "Start the program"): runs {@link StartTest}, then prints what the
 * screen shows. Says which of the start's classes are not in the build yet, where some are not.
 */
public class StartProgram {

    public static void main(String[] args) throws Exception {
        List<String> missing = new ArrayList<>();
        for (String name : new String[] {StartTest.APPLICATION, "com.miveren.qixin.RuixinApp", StartTest.LAUNCHER}) {
            try {
                Class.forName(name, false, StartProgram.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            System.out.println("The start's classes are not in the build yet: " + missing
                    + " (pom.xml lists the files left out; target/excluded-errors.txt says why, after tools/find-excludes.py)");
            System.exit(2);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (Files.exists(Paths.get("target/start/texts.txt"))) {
            System.out.println("Screen: target/start/screen.png");
            Files.readAllLines(Paths.get("target/start/texts.txt")).forEach(System.out::println);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
