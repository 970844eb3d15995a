/*
 * Unpacks Android library dependencies for a plain Maven build. main first fixes the aapt command,
 * then walks the AARs in name order. unzipClasses spills their jars into target/classes, and
 * resource folders are copied under target/aar-res. Each AAR that has both resources and a
 * manifest package adds one -S folder and one extra package. Only after aapt succeeds is the test
 * properties file written.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (a single-file Java program, no compile step).
 * Maven puts no AAR on a class path, so this unpacks each AAR that copy-dependencies put in
 * target/aars: its classes.jar and libs/*.jar into target/classes, its res/ for aapt. Then it runs
 * aapt over the app's resources and the AARs' ones, which writes R.java and target/resources.ap_,
 * and tells Robolectric where the manifest and the resource apk are.
 * Arguments: the project's base directory.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        // args[0] is required; making it absolute keeps every path handed to aapt and written to
        // the properties file absolute.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path resRoot = Files.createDirectories(target.resolve("aar-res"));
        // -f lets aapt overwrite earlier output, -m makes package folders under the -J folder, and
        // --auto-add-overlay lets later -S folders add resources the app's own folder lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        Set<String> packages = new TreeSet<>();
        // target/aars must exist: listFiles returns null otherwise and the sort below throws.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Name order fixes the order of the -S arguments and of class copies; a class path present
        // in two AARs ends up with the later file's bytes.
        Arrays.sort(aars);
        for (File aar : aars) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path res = resRoot.resolve(name);
            boolean hasRes = false;
            String manifestPackage = null;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String n = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            unzipClasses(in, classes);
                        }
                    } else if (n.startsWith("res/")) {
                        // Dropping the four characters of res/ turns res/values/values.xml into
                        // aar-res/<name>/values/values.xml, the layout aapt expects under -S.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(entry)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        String text = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                        if (m.find()) manifestPackage = m.group(1);
                    }
                }
            }
            // Without a package there is nothing to list in --extra-packages, so such an AAR's
            // resources are left out of aapt entirely.
            if (hasRes && manifestPackage != null) {
                command.add("-S");
                command.add(res.toString());
                packages.add(manifestPackage);
            }
        }
        Path r = Files.createDirectories(target.resolve("generated-sources/r"));
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            // The set is sorted and free of duplicates, so two AARs with one package give one
            // entry, and a.b and c.d become a.b:c.d.
            command.add(String.join(":", packages));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            command.add("-A");
            command.add(assets.toString());
        }
        command.addAll(List.of("-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);

        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n");
    }

    private static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            // Files.copy reads the ZipInputStream only to the end of the current entry, so each
            // entry lands in its own file; META-INF entries are skipped.
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
            Path out = classes.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
