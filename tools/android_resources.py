#!/usr/bin/env python3
"""Stand-in for the Android Gradle plugin's AAR and resource steps, run by Maven at generate-sources.

1. Unpacks classes.jar (and libs/*.jar) of every AAR that maven-dependency-plugin copied
   to target/aar/main (compile/runtime scope) into target/classes, and of those in
   target/aar/test (test scope, e.g. androidx.test:monitor) into target/test-classes.
2. Runs aapt (v1) on src/main/res plus the res/ folders of the main AARs, linked against
   the API 29 framework-res.apk, writing R.java for the app package and for every library
   package that has resources (library classes reference their own R at run time) into
   target/generated-sources/r, and the binary resources to target/resources.ap_.
3. Writes com/android/tools/test_config.properties into target/test-classes, which is how
   Robolectric finds the manifest, the resources APK and the R package.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = os.environ.get("ANDROID_FRAMEWORK_RES",
                           "/usr/share/android-framework-res/framework-res.apk")
FRAMEWORK_API = int(os.environ.get("ANDROID_FRAMEWORK_API", "29"))

def linkable(name):
    """Drop res/<dir>-vNN/ folders above the API level of framework-res.apk (29): they name
    framework resources that aapt cannot find there (material 1.6's values-v31 colors)."""
    m = re.search(r"-v(\d+)/", name)
    return not m or int(m.group(1)) <= FRAMEWORK_API

def fix_for_aapt1(path):
    """aapt2-era syntax that aapt v1 rejects: <id name=".."/>, and a format on a framework attr
    re-declared in a declare-styleable ("Attribute android:translationX has already been defined"),
    and a <dimen> holding a fraction such as 30% ("Fraction types not allowed")."""
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"<id(?=[\s/>])", '<item type="id"', text).replace("</id>", "</item>")
    new = re.sub(r'<attr\b[^>]*\bname="android:[^"]*"[^>]*>',
                 lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
    new = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>',
                 r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)

def extract_jars(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as f, zipfile.ZipFile(f) as jar:
                    for entry in jar.infolist():
                        if not entry.is_dir() and entry.filename != "META-INF/MANIFEST.MF":
                            jar.extract(entry, dest)

def main():
    base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
    target = os.path.join(base, "target")
    manifest = os.path.join(base, "src/main/AndroidManifest.xml")
    res, assets = os.path.join(base, "src/main/res"), os.path.join(base, "src/main/assets")
    classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
    gen, apk = os.path.join(target, "generated-sources/r"), os.path.join(target, "resources.ap_")
    aar_res_root = os.path.join(target, "aar-res")
    for d in (gen, aar_res_root):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(gen); os.makedirs(classes, exist_ok=True)

    app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    res_dirs, packages = [], []
    for scope, dest in (("main", classes), ("test", test_classes)):
        aar_dir = os.path.join(target, "aar", scope)
        for aar in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
            path = os.path.join(aar_dir, aar)
            extract_jars(path, dest)
            if scope != "main":
                continue
            with zipfile.ZipFile(path) as z:
                names = z.namelist()
                pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
                has_symbols = "R.txt" in names and z.read("R.txt").strip()
                if any(n.startswith("res/") and not n.endswith("/") for n in names):
                    out = os.path.join(aar_res_root, aar[:-4])
                    z.extractall(out, [n for n in names if n.startswith("res/") and linkable(n)])
                    for values in glob.glob(os.path.join(out, "res/values*/*.xml")):
                        fix_for_aapt1(values)
                    res_dirs.append(os.path.join(out, "res"))
            if has_symbols and pkg != app_package and pkg not in packages:
                packages.append(pkg)

    # aapt v1 rejects a reference to @id/x placed before the @+id/x that defines it (aapt2 allows
    # it; material's layouts do it): declare every @+id of every res dir in one ids.xml.
    ids = set()
    for d in ([res] if os.path.isdir(res) else []) + res_dirs:
        for xml in glob.glob(os.path.join(d, "*/*.xml")):
            ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(xml, encoding="utf-8").read()))
    ids_dir = os.path.join(aar_res_root, "_ids/res/values")
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n"
                % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    res_dirs.append(os.path.dirname(ids_dir))

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk]
    for d in ([res] if os.path.isdir(res) else []) + res_dirs:   # first -S wins
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)

    cfg_dir = os.path.join(test_classes, "com/android/tools")
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, app_package))
    print("android_resources: %d AAR res dirs, R for %s + %d library packages"
          % (len(res_dirs), app_package, len(packages)))

if __name__ == "__main__":
    main()
