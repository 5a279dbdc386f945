// Build helper run by Maven (exec-maven-plugin, phase generate-sources) through the
// JDK's single-file source launcher:  java build-tools/AarResources.java key=value ...
//
// It turns the AARs that maven-dependency-plugin copied into target/aars (compile scope)
// and target/aars-test (test-only scope) into what a plain Maven build can use:
//   1. classes.jar (+ libs/*.jar) of each AAR  -> unpacked into target/classes
//      (target/test-classes for test-only AARs), so kotlinc, javac and surefire see them;
//   2. res/ of each AAR -> copied to target/android/res/<aar>, rewritten so that Debian's
//      aapt 1 (API 29 framework) accepts it (aapt2-only syntax, newer framework attributes);
//   3. aapt package -> target/android/resources.apk + R.java for the app and for every
//      library package that has an R.txt (--extra-packages);
//   4. com/android/tools/test_config.properties in target/test-classes so that
//      Robolectric loads the compiled resources (binary resources mode).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarResources {
    /**
     * Command-line options as key=value pairs; builddir, manifest and res are read without a
     * default.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Entries are "type/name" of the framework resources listed by the dump, e.g. "attr/lStar";
     * known() tests against this set.
     */
    static Set<String> publicFramework = new HashSet<>(); // "attr/lStar", "color/white", ...
    /**
     * Macro name to trimmed body, gathered from all compile-scope AARs; a later definition of the
     * same name overwrites an earlier one.
     */
    static Map<String, String> macros = new HashMap<>();
    static int maxApi;
    /**
     * A sorted set, so the generated attrs.xml and the log line list the names in a stable order.
     */
    static Set<String> renamedAttrs = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself contain '='.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        long t0 = System.currentTimeMillis();
        Path build = Paths.get(opt.get("builddir")).toAbsolutePath();
        Path manifest = Paths.get(opt.get("manifest")).toAbsolutePath();
        Path appRes = Paths.get(opt.get("res")).toAbsolutePath();
        Path framework = Paths.get(opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
        String aapt = opt.getOrDefault("aapt", "aapt");
        // Resource directories qualified with -vN above this number are skipped by copyRes.
        maxApi = Integer.parseInt(opt.getOrDefault("frameworkApi", "29"));
        Path work = build.resolve("android");
        Path gen = build.resolve("generated-sources/aapt");
        if (!Files.exists(framework))
            fail(framework + " missing: apt-get install -y aapt android-framework-res");

        // 1. unpack AARs, merge their jars into the class output directories
        List<Path> main = unpackAll(build.resolve("aars"), work.resolve("aar"), build.resolve("classes"));
        unpackAll(build.resolve("aars-test"), work.resolve("aar-test"), build.resolve("test-classes"));

        // 2. copy + rewrite library resources
        readFrameworkPublic(aapt, framework);
        // Every AAR's macros are collected before any file is rewritten, so an @macro/ reference
        // resolves whichever AAR defines it.
        for (Path aar : main) collectMacros(aar.resolve("res"));
        // copyRes copies non-XML files without REPLACE_EXISTING, so a leftover tree would make the
        // copy fail.
        deleteTree(work.resolve("res"));
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", framework.toString(),
                "-F", work.resolve("resources.apk").toString(), "-J", gen.toString(),
                "--output-text-symbols", work.toString()));
        // aapt gives earlier -S directories priority, so the app's own resources win over library
        // ones added below.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        Path assets = Paths.get(opt.getOrDefault("assets", "src/main/assets")).toAbsolutePath();
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        List<String> packages = new ArrayList<>();
        for (Path aar : main) {
            Path res = aar.resolve("res");
            // An AAR with an empty or absent res/ adds no -S directory.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                Path dst = work.resolve("res").resolve(aar.getFileName());
                copyRes(res, dst);
                cmd.add("-S"); cmd.add(dst.toString());
            }
            Path rtxt = aar.resolve("R.txt");
            // Only AARs with a non-empty R.txt get their own R class; each package name is listed
            // once.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        // The renamed declare-styleable attrs are declared here as local attrs, so they resolve;
        // the wide format accepts any value.
        if (!renamedAttrs.isEmpty()) {   // declare the stand-ins for framework attrs newer than the framework apk
            Path compat = work.resolve("res/zz-compat-attrs/values/attrs.xml");
            Files.createDirectories(compat.getParent());
            Files.writeString(compat, "<resources>\n" + renamedAttrs.stream()
                    .map(n -> "    <attr name=\"" + n + "\" format=\"string|reference|color|float|integer|boolean|dimension|fraction\"/>\n")
                    .collect(Collectors.joining()) + "</resources>\n");
            // The directory passed is res/zz-compat-attrs, the parent of values/, and it is added
            // after every library.
            cmd.add("-S"); cmd.add(compat.getParent().getParent().toString());
            System.out.println("[aar-resources] framework attrs newer than API " + maxApi + " replaced by local stand-ins: " + renamedAttrs);
        }
        // aapt takes the extra packages as one colon-separated list.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }

        // 3. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) fail("aapt failed: " + String.join(" ", cmd));

        // 4. Robolectric build-system API properties
        Path props = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + work.resolve("resources.apk") + "\n"
                + "android_custom_package=" + manifestPackage(manifest) + "\n");
        System.out.println("[aar-resources] " + main.size() + " AARs, R for " + (packages.size() + 1)
                + " packages, " + (System.currentTimeMillis() - t0) + " ms");
    }

    /**
     * The non-zero exit makes the Maven exec goal fail the build.
     */
    static void fail(String msg) { System.err.println("[aar-resources] ERROR: " + msg); System.exit(1); }

    // ---------------------------------------------------------------- unpacking
    static List<Path> unpackAll(Path aarDir, Path into, Path classes) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(aarDir)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorted, so the unpack order is the same on every run; a class present in several
            // jars ends as the copy from the last one.
            aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = into.resolve(name);
            Path stamp = dir.resolve(".unpacked");
            out.add(dir);
            // Skipped only when both markers exist, so cleaning target/classes alone forces the
            // AAR to be unpacked again.
            if (Files.exists(stamp) && Files.exists(classes.resolve(".aar-" + name))) continue;
            deleteTree(dir);
            unzip(aar, dir, e -> true);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs))
                try (Stream<Path> s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
            // Per-jar metadata is dropped: each jar has its own manifest, signature files would
            // not match the merged directory, and module-info or versioned entries from unrelated
            // jars would mix.
            for (Path jar : jars)
                unzip(jar, classes, e -> !e.equals("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class")
                        && !e.startsWith("META-INF/versions/") && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA)"));
            Files.createDirectories(classes);
            // Both markers are written only after all jars are copied, so an interrupted run
            // unpacks this AAR again.
            Files.writeString(classes.resolve(".aar-" + name), "");
            Files.writeString(stamp, "");
        }
        return out;
    }

    interface Filter { boolean keep(String entry); }

    static void unzip(Path zip, Path dest, Filter f) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.keep(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // Entries such as "../x" that normalize outside dest are skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directories.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." in the raw text, without XML parsing; null when none is
        // found.
        Matcher m = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- resources
    static void readFrameworkPublic(String aapt, Path framework) throws Exception {
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([\\w.]+/[\\w.]+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find()) publicFramework.add(m.group(1));
            }
        }
        // The exit code is not checked; an empty result is the failure test.
        p.waitFor();
        // With an empty set every android: attribute would count as unknown and be stripped.
        if (publicFramework.isEmpty()) fail("could not read public resources of " + framework);
    }

    /**
     * DOTALL lets a body span lines; the lazy group stops at the first </macro>.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /** res qualifier dir newer than the framework aapt compiles against, e.g. values-v31. */
    static boolean tooNew(String dirName) {
        // E.g. with maxApi 29: "values-v31" is true, "values-night-v29" and "drawable" are false.
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(dirName);
        return m.find() && Integer.parseInt(m.group(1)) > maxApi;
    }

    static void copyRes(Path src, Path dst) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = src.relativize(f);
                if (rel.getNameCount() != 2 || tooNew(rel.getName(0).toString())) continue;
                Path out = dst.resolve(rel.toString());
                Files.createDirectories(out.getParent());
                if (f.toString().endsWith(".xml"))
                    Files.writeString(out, rewrite(Files.readString(f), rel.getName(0).toString().startsWith("values")));
                else Files.copy(f, out);
            }
        }
    }

    static boolean known(String type, String name) { return publicFramework.contains(type + "/" + name); }

    /** Make aapt2-era library XML digestible for aapt 1 + API-29 framework. */
    static String rewrite(String x, boolean values) {
        if (values) {
            // Safe to drop here because collectMacros has already stored the bodies.
            x = MACRO.matcher(x).replaceAll("");                                   // aapt2 <macro>
            x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // aapt2 allows a fraction in <dimen>, aapt 1 only in an <item> that declares the format
            x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>",
                    "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // <attr format=".." name="android:foo"/> inside declare-styleable: aapt 1 rejects the format
            x = replace(x, "<attr\\b[^>]*name=\"android:[^\"]+\"[^>]*>", m -> m.group().replaceAll("\\s+format=\"[^\"]*\"", ""));
            // framework attributes newer than the framework apk (e.g. android:lStar, API 31)
            // In a declare-styleable the attr must stay, or the library's R.styleable.Foo_android_bar
            // field (used by its code, e.g. core's ColorStateListItem_android_lStar) would be missing:
            // a local attr "android_bar" gives the same field name (it simply never gets a value).
            x = replace(x, "<attr\\s+name=\"android:([\\w.]+)\"[^>]*/>", m -> {
                if (known("attr", m.group(1))) return m.group();
                renamedAttrs.add("android_" + m.group(1));
                return "<attr name=\"android_" + m.group(1) + "\"/>";
            });
            // A style item that sets an unknown framework attr is removed whole.
            x = replace(x, "<item\\s+name=\"android:([\\w.]+)\"[^>]*>[^<]*</item>", m -> known("attr", m.group(1)) ? m.group() : "");
        }
        // A macro name not collected is left as written, for aapt to report.
        x = replace(x, "@macro/([\\w.]+)", m -> macros.getOrDefault(m.group(1), m.group()));
        // aapt2 accepts a forward reference "@id/x" to an id declared later in the same file; aapt 1 does not
        if (!values) x = x.replace("\"@id/", "\"@+id/");
        // XML attributes android:foo="..." unknown to the framework apk
        x = replace(x, "\\s+android:([\\w]+)\\s*=\\s*\"[^\"]*\"", m -> known("attr", m.group(1)) ? m.group() : "");
        return x;
    }

    static String replace(String s, String regex, java.util.function.Function<MatchResult, String> f) {
        Matcher m = Pattern.compile(regex).matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m.toMatchResult())));
        m.appendTail(sb);
        return sb.toString();
    }
}
