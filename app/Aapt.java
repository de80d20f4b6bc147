// Build tool: runs Debian's aapt on the app's resources and the unpacked AAR resources, making R for the app, its extra
// package and each library package, compiles those R classes into the classes folder (only when their symbols change),
// and writes the resource apk and the test_config.properties that Robolectric reads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.tools.*;

public class Aapt {
    public static void main(String[] args) throws Exception {
        // The arguments come in this order: module folder, unpacked AAR root, target folder,
        // classes folder, then a colon-separated list of extra packages.
        Path main = Paths.get(args[0]), aarRoot = Paths.get(args[1]), target = Paths.get(args[2]), classes = Paths.get(args[3]);
        String extra = args[4];
        Path gen = target.resolve("generated-r"), symbols = target.resolve("r-symbols"), apk = target.resolve("resources.ap_");
        Files.createDirectories(gen); Files.createDirectories(symbols); Files.createDirectories(classes);
        // -J puts the R sources into generated-r. --output-text-symbols writes R.txt into the
        // symbols folder, and the stamp check below reads that file.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "--no-version-vectors", "-M", main.resolve("AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", symbols.toString(), "-S", main.resolve("res").toString()));
        // The set is sorted and holds no duplicates, so the --extra-packages value is the same
        // string whatever order the packages arrive in.
        Set<String> packages = new TreeSet<>(List.of(extra.split(":")));
        List<Path> libs;
        // The list is sorted so the -S folders are passed in a fixed order on every run.
        try (Stream<Path> s = Files.list(aarRoot)) { libs = s.sorted().collect(Collectors.toList()); }
        for (Path lib : libs) {
            // A folder without res adds no -S option, and a folder without a manifest adds no
            // package.
            if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Only the first package="..." in the manifest text is taken, and a manifest
                // without one adds nothing.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (Files.isDirectory(main.resolve("assets"))) { cmd.add("-A"); cmd.add(main.resolve("assets").toString()); }
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to this process's console. A non-zero exit stops the run
        // before the config and R compile steps.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are absolute, so these entries resolve whatever working directory the tests
        // run in.
        Files.writeString(config, "android_merged_manifest=" + main.resolve("AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=com.jf.alarm.hammer\n");
        Path stamp = target.resolve("r-symbols.stamp"), txt = symbols.resolve("R.txt");
        // The signature is R.txt followed by the string form of the package set, such as "[a.b,
        // c.d]". A change in either part forces the R classes to be compiled again.
        String sig = Files.readString(txt) + packages;
        // Returning early here still leaves the newly written apk and config in place.
        if (Files.exists(stamp) && Files.readString(stamp).equals(sig)) return;
        List<File> sources;
        try (Stream<Path> s = Files.walk(gen)) { sources = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            // -implicit:none stops javac from writing classes for sources it finds only through
            // references. -g:none leaves out debug data.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "-g:none", "-implicit:none"),
                    null, fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R compile failed");
        }
        // The stamp is written only after a successful compile, so a failed compile is retried on
        // the next run.
        Files.writeString(stamp, sig);
    }
}
