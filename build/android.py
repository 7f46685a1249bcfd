#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin (see pom.xml).

  android.py main <target>   unpacks the AARs copied to <target>/aar-deps (classes into
                             <target>/classes), merges their manifests into the app's, runs
                             Debian's aapt to make R for the app and every library and the
                             resource package, and writes Robolectric's test_config.properties.
  android.py test <target>   unpacks the test-only AARs' classes into <target>/test-classes.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
A = "{%s}" % ANDROID
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "br.com.elnevio.vivo"
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", TOOLS)


def unpack(aar, dest, classes):
    """Unzips one AAR into dest and its jars' classes into the classes folder."""
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])


def strip_tools(element):
    for e in element.iter():
        for key in [k for k in e.attrib if k.startswith("{%s}" % TOOLS)]:
            del e.attrib[key]


def merge_manifests(app_manifest, libraries, out):
    """Adds the libraries' permissions and components to the app's manifest; the app's win."""
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    application = root.find("application")
    permissions = {e.get(A + "name") for e in root.findall("uses-permission")}
    components = {(e.tag, e.get(A + "name")): e for e in application}
    for manifest in libraries:
        text = open(manifest, encoding="utf-8").read().replace("${applicationId}", PACKAGE)
        library = ET.fromstring(text)
        for e in library.findall("uses-permission"):
            if e.get(A + "name") not in permissions:
                permissions.add(e.get(A + "name"))
                root.insert(list(root).index(application), e)
        for e in library.findall("application/*"):
            key = (e.tag, e.get(A + "name"))
            if key in components:
                # One component declared by several libraries (Firebase's ComponentDiscoveryService):
                # its meta-data entries are joined.
                known = {m.get(A + "name") for m in components[key]}
                components[key].extend(m for m in e if m.get(A + "name") not in known)
            else:
                components[key] = e
                application.append(e)
    strip_tools(root)
    tree.write(out, encoding="utf-8", xml_declaration=True)


def copy_res(src, dest, ids):
    """Copies a library's res folder, rewriting what aapt 1 can't read, and collects its ids."""
    for path in glob.glob(os.path.join(src, "**", "*.xml"), recursive=True):
        text = open(path, encoding="utf-8").read()
        ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", text))
        if os.sep + "values" in path:
            text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
            text = re.sub(r"<attr (format=\"[^\"]*\" )(name=\"android:[^\"]+\")", r"<attr \2", text)
            text = re.sub(r"<attr (name=\"android:[^\"]+\") format=\"[^\"]*\"", r"<attr \1", text)
        target = os.path.join(dest, os.path.relpath(path, src))
        os.makedirs(os.path.dirname(target), exist_ok=True)
        open(target, "w", encoding="utf-8").write(text)
    for path in glob.glob(os.path.join(src, "**", "*"), recursive=True):
        target = os.path.join(dest, os.path.relpath(path, src))
        if os.path.isfile(path) and not path.endswith(".xml"):
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copyfile(path, target)


def main(target):
    base = os.path.dirname(os.path.abspath(target))
    classes = os.path.join(target, "classes")
    res_dirs, packages, manifests, ids = [], [], [], set()
    for aar in sorted(glob.glob(os.path.join(target, "aar-deps", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(target, "aar", name)
        unpack(aar, dest, classes)
        manifest = os.path.join(dest, "AndroidManifest.xml")
        manifests.append(manifest)
        # The support library's resources clash with AndroidX's: only its classes are used (by Glide).
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")) \
                and not name.startswith(("com.android.support.", "android.arch.")):
            res = os.path.join(target, "aar-res", name)
            copy_res(os.path.join(dest, "res"), res, ids)
            res_dirs.append(res)
            packages.append(ET.parse(manifest).getroot().get("package"))
    app_res = os.path.join(base, "src", "main", "res")
    for path in glob.glob(os.path.join(app_res, "**", "*.xml"), recursive=True):
        ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(path, encoding="utf-8").read()))
    generated = os.path.join(target, "generated-res", "values")
    os.makedirs(generated, exist_ok=True)
    with open(os.path.join(generated, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    merged = os.path.join(target, "AndroidManifest.xml")
    merge_manifests(os.path.join(base, "src", "main", "AndroidManifest.xml"), manifests, merged)

    gen = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", merged, "-I", FRAMEWORK, "-S", app_res]
    for res in res_dirs + [os.path.dirname(generated)]:
        command += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["--extra-packages", ":".join(sorted(set(packages) - {PACKAGE})),
                "-J", gen, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)
    # The project keeps its own Manifest.java; aapt writes one when a permission is declared.
    for extra in glob.glob(os.path.join(gen, "**", "Manifest.java"), recursive=True):
        os.remove(extra)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (merged, os.path.join(target, "resources.ap_"), PACKAGE))


def test(target):
    main_aars = {os.path.basename(p) for p in glob.glob(os.path.join(target, "aar-deps", "*.aar"))}
    for aar in sorted(glob.glob(os.path.join(target, "aar-test", "*.aar"))):
        if os.path.basename(aar) not in main_aars:
            unpack(aar, os.path.join(target, "aar", os.path.basename(aar)[:-4]), os.path.join(target, "test-classes"))


if __name__ == "__main__":
    {"main": main, "test": test}[sys.argv[1]](sys.argv[2])
