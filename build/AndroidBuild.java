/*
 * Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
 * maven-dependency-plugin copied under target/aars, puts their classes on the class paths, runs
 * aapt once to make R for the app and each library plus the resource APK, and writes the
 * test_config.properties that tells Robolectric where that APK, the manifest and the assets are.
 * Usage: java build/AndroidBuild.java <target dir> <framework-res.apk>
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path unpacked = target.resolve("aar-unpacked");
        // Names of the AARs meant for the app itself. A missing folder gives an empty set, which
        // makes every AAR test-only.
        TreeSet<String> mainAars = list(target.resolve("aars/main"));
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // The sorted names fix the order of unpacking and of the extra -S folders, so each run
        // produces the same aapt command.
        for (String aar : list(target.resolve("aars/all"))) {
            Path dir = unpacked.resolve(aar);
            // Each AAR gets its own folder under aar-unpacked, named after the AAR file.
            unzip(Files.newInputStream(target.resolve("aars/all").resolve(aar)), dir);
            Path classes = dir.resolve("classes.jar");
            if (Files.exists(classes)) {
                // Classes from app AARs join target/classes, and the rest go to test-aar-classes.
                // REPLACE_EXISTING in unzip lets a later AAR in sorted order overwrite a class of
                // the same name.
                Path out = target.resolve(mainAars.contains(aar) ? "classes" : "test-aar-classes");
                unzip(Files.newInputStream(classes), out);
            }
            // Test-only AARs contribute classes only: no resources, no R class and no package
            // name.
            if (!mainAars.contains(aar)) {
                continue;
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // Rewrites the unpacked copy in place before aapt reads it.
                fixIds(res);
                resDirs.add(res.toString());
            }
            // Every app AAR must contain a manifest, because readAllBytes throws when the file is
            // missing.
            String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
            // Takes the first package="..." attribute in the manifest; a manifest without one adds
            // no R package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
        }

        Path project = target.getParent();
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        // -m creates the package folders under -J, and --auto-add-overlay accepts library
        // resources that the app's own res does not define. The app's own res is always the first
        // -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // --extra-packages joins the names with colons, for example a.b and c.d become "a.b:c.d",
        // so aapt writes an R class into each of those packages as well as the app's.
        cmd.addAll(List.of("-A", project.resolve("src/main/assets").toString(), "-I", args[1],
                "-J", rDir.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's messages to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build here, so no config file points at a missing resource APK.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Under test-classes the file is on the test class path as
        // com/android/tools/test_config.properties, the resource Robolectric looks for.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, List.of(
                "android_resource_apk=" + apk,
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml"),
                "android_merged_assets=" + project.resolve("src/main/assets"),
                "android_custom_package=nz.org.cysania.app"), StandardCharsets.UTF_8);
    }

    /**
     * Returns only the entries' file names, sorted, and an empty set when the folder does not
     * exist.
     */
    private static TreeSet<String> list(Path dir) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                files.forEach(f -> names.add(f.getFileName().toString()));
            }
        }
        return names;
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Normalizing first means a name such as "../x" resolves outside dir and is
                // skipped by the check below.
                Path out = dir.resolve(e.getName()).normalize();
                // Folder entries are skipped because the parent folders of each file are created
                // below.
                if (e.isDirectory() || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since the zip stream ends at the entry's end; the
                // outer try closes the stream.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt v1 rejects aapt2's {@code <id name="x"/>} in values files. */
    private static void fixIds(Path res) throws IOException {
        // Walks every XML file under res, not just values files. For example, <id name="foo"/>
        // becomes <item type="id" name="foo"/>, and a file is written only when something changed,
        // so running this twice changes nothing more.
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                String fixed = xml.replaceAll("<id name=", "<item type=\"id\" name=");
                if (!fixed.equals(xml)) {
                    Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }
}
