/*
 * jarBytes builds a runnable jar holding only this class, with it as Main-Class, and returns the
 * jar's bytes for a test to write wherever it needs. recordedRun reads back the two lines main
 * wrote, "args=" and "jvm=", so a test can check the command line and JVM options the launcher
 * used.
 */
package com.renverio.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The client application a test lets the launcher run: written into a jar of its own, it records
 * its arguments and JVM options in "&lt;jar&gt;.out" beside that jar.
 */
public class TestClientApp {

    public static void main(String[] args) throws Exception {
        // Run from the built jar, the code source is that jar file, so ".out" is appended to its
        // full path: "/v/app.jar" gives "/v/app.jar.out".
        Path jar = Paths.get(TestClientApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.write(Paths.get(jar + ".out"), List.of(
                "args=" + String.join(" ", args),
                "jvm=" + String.join(" ", ManagementFactory.getRuntimeMXBean().getInputArguments())));
    }

    public static byte[] jarBytes() throws IOException {
        Path jar = Files.createTempFile("client", ".jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, TestClientApp.class.getName());
        // Only this one class is copied into the jar, so main may use nothing but JDK classes.
        String entry = TestClientApp.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
             InputStream classFile = TestClientApp.class.getResourceAsStream("/" + entry)) {
            out.putNextEntry(new JarEntry(entry));
            classFile.transferTo(out);
            out.closeEntry();
        }
        // The temp file serves only to assemble the jar and is deleted before the bytes are
        // returned.
        byte[] bytes = Files.readAllBytes(jar);
        Files.delete(jar);
        return bytes;
    }

    public static List<String> recordedRun(Path jar) throws IOException {
        return Files.readAllLines(Paths.get(jar + ".out"));
    }
}
