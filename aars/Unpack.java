// Build tool: copies each AAR's classes (classes.jar, libs/*.jar) into this module's classes folder, and its res/ and
// AndroidManifest.xml into target/aar/<name>/, rewriting the three things Debian's aapt v1 rejects.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Unpack {
    public static void main(String[] args) throws IOException {
        // args[0] is the classes folder and args[1] the root for the unpacked AAR folders. args[2]
        // holds the AAR paths joined by the platform path separator.
        Path classes = Paths.get(args[0]), aarRoot = Paths.get(args[1]);
        Files.createDirectories(classes);
        // This set is sorted and holds no duplicates. An id used in several layouts or AARs is
        // declared only once, and the generated file lists the ids in the same order on every run.
        Set<String> ids = new TreeSet<>();
        for (String aar : args[2].split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            // Only a trailing ".aar" is removed, so "lib-1.0.aar" unpacks into the folder
            // "lib-1.0".
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                // Jar manifests and signature files are not extracted. Every other
                                // entry is written under the classes folder at its path inside the
                                // jar.
                                if (c.isDirectory() || c.getName().matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
                                Path t = classes.resolve(c.getName());
                                Files.createDirectories(t.getParent());
                                // With REPLACE_EXISTING, a class found in several jars ends up as
                                // the copy read last. The copy reads the stream only up to the end
                                // of the current entry.
                                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml")) {
                        Path t = out.resolve(n);
                        Files.createDirectories(t.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) {
                            String s = new String(data, StandardCharsets.UTF_8);
                            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                            s = s.replaceAll("<id name=", "<item type=\"id\" name=");
                            // This replacement and the next one both drop format from android:
                            // attributes, whichever order the two attributes appear in. For
                            // example, <attr format="color" name="android:textColor"/> becomes
                            // <attr name="android:textColor"/>.
                            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                            s = s.replaceAll("(<attr name=\"android:[^\"]*\") format=\"[^\"]*\"", "$1");
                            // Every "@+id/name" reference in any rewritten XML file adds its name
                            // to the shared set.
                            Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_]+)").matcher(s);
                            while (m.find()) ids.add(m.group(1));
                            data = s.getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(t, data);
                    }
                }
            }
        }
        // After all AARs are unpacked, every collected id is declared in one extra resource folder
        // beside the AAR folders under aarRoot. The file is written even when there are no ids,
        // and then it holds an empty resources element.
        Path values = aarRoot.resolve("zz-ids/res/values");
        Files.createDirectories(values);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(values.resolve("aar_ids.xml"), sb.append("</resources>\n").toString());
    }
}
