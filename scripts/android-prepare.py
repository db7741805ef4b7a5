#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Fills target/app-src from src/main/java and stubs/sdk, less the paths the pom leaves out
   (argument 1, comma separated, relative to the project root; * and ? match as in file names).
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their
   classes.jar and libs/*.jar go to target/classes (test AARs to target/test-classes), their
   res/ and assets/ to target/aar/<name>, res rewritten where Debian's aapt (aapt1) rejects newer
   syntax.
3. Runs aapt over src/main/res and every AAR's res and assets: the app's R (and the extra R packages the
   code imports) in target/generated-sources/r, the resource APK target/resources.ap_.
4. Writes one R class per AAR (the names of its R.txt, the ids of the app's symbols).
5. Writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
"""
import fnmatch
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP_PACKAGE = 'com.seltanex.soltefen'
EXTRA_R_PACKAGES = ['com.seltanex.soltefen.llxj', 'com.soltefen.chat', 'com.soltefen.thcommon',
                    'com.belvitro', 'com.soltefen.th_camera']
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
GENERATED_R = os.path.join(TARGET, 'generated-sources/r')


def mirror_sources(excluded):
    """target/app-src gets src/main/java and stubs/sdk, less the excluded paths (relative to the root)."""
    dst = os.path.join(TARGET, 'app-src')
    shutil.rmtree(dst, ignore_errors=True)
    prefixes = [e.strip().strip('/') for e in excluded if e.strip()]
    for base in ('src/main/java', 'stubs/sdk'):
        src = os.path.join(ROOT, base)
        for folder, _, files in os.walk(src):
            for name in files:
                rel = os.path.relpath(os.path.join(folder, name), ROOT)
                if any(rel == p or rel.startswith(p + '/') or fnmatch.fnmatchcase(rel, p) for p in prefixes):
                    continue
                out = os.path.join(dst, os.path.relpath(rel, base))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                try:
                    os.link(os.path.join(folder, name), out)
                except OSError:
                    shutil.copy2(os.path.join(folder, name), out)


def unpack_jar(data, out_dir):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.namelist():
            if entry.endswith('/') or entry.startswith('META-INF/') and not (
                    entry.startswith('META-INF/services/') or entry.endswith('.kotlin_module')):
                continue
            if entry.endswith('module-info.class'):
                continue
            path = os.path.join(out_dir, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(entry))


def fix_values_xml(text):
    """Rewrites resource syntax that aapt1 does not know."""
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r'\1/>', text)
    # format on a framework attribute inside a styleable
    text = re.sub(r'<attr\s[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    # percent dimens
    text = re.sub(r'<dimen\s+name="([^"]*)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    return text


def inline_macros(res_dir):
    macros = {}
    for folder, _, files in os.walk(res_dir):
        for name in files:
            if name.endswith('.xml') and os.path.basename(folder).startswith('values'):
                path = os.path.join(folder, name)
                text = open(path, encoding='utf-8').read()
                for m in re.finditer(r'<macro\s+name="([^"]*)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()
                new = re.sub(r'\s*<macro\s+name="[^"]*">.*?</macro>', '', text, flags=re.S)
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)
    if not macros:
        return
    for folder, _, files in os.walk(res_dir):
        for name in files:
            if name.endswith('.xml'):
                path = os.path.join(folder, name)
                text = open(path, encoding='utf-8').read()
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)


def fix_res(res_dir):
    for folder, _, files in os.walk(res_dir):
        values = os.path.basename(folder).startswith('values')
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding='utf-8').read()
            new = fix_values_xml(text) if values else re.sub(r'"@id/', '"@+id/', text)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    inline_macros(res_dir)


def unpack_aars(kind, classes_dir, skip=()):
    aar_dir = os.path.join(TARGET, 'aars', kind)
    libs = []
    if not os.path.isdir(aar_dir):
        return libs
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar') or name in skip:
            continue
        base = name[:-4]
        out = os.path.join(TARGET, 'aar', base)
        source = os.path.join(aar_dir, name)
        stamp = '4 %s %d' % (classes_dir, os.path.getsize(source))
        stamp_file = os.path.join(out, '.unpacked')
        if not (os.path.exists(stamp_file) and open(stamp_file).read() == stamp and os.path.isdir(classes_dir)):
            unpack_aar(source, out, classes_dir)
            with open(stamp_file, 'w') as f:
                f.write(stamp)
        res = os.path.join(out, 'res')
        package = None
        manifest = os.path.join(out, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            package = m and m.group(1)
        libs.append((base, package, res if os.path.isdir(res) else None, os.path.join(out, 'R.txt')))
    return libs


def unpack_aar(source, out, classes_dir):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(source) as aar:
        entries = aar.namelist()
        for entry in entries:
            if entry == 'classes.jar' or entry.startswith('libs/') and entry.endswith('.jar'):
                unpack_jar(io.BytesIO(aar.read(entry)), classes_dir)
            elif entry.startswith('res/') or entry.startswith('assets/') or entry in ('AndroidManifest.xml', 'R.txt'):
                if entry.endswith('/'):
                    continue
                path = os.path.join(out, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(aar.read(entry))
    res = os.path.join(out, 'res')
    if os.path.isdir(res):
        fix_res(res)


def run_aapt(libs):
    symbols = os.path.join(TARGET, 'r-symbols')
    shutil.rmtree(GENERATED_R, ignore_errors=True)
    os.makedirs(GENERATED_R)
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK_RES,
           '--custom-package', APP_PACKAGE,
           '--extra-packages', ':'.join(EXTRA_R_PACKAGES),
           '-S', os.path.join(ROOT, 'src/main/res')]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    for _, _, res, _ in libs:
        if res:
            cmd += ['-S', res]
    for base, _, _, _ in libs:
        assets = os.path.join(TARGET, 'aar', base, 'assets')
        if os.path.isdir(assets):
            cmd += ['-A', assets]
    cmd += ['-J', GENERATED_R, '--output-text-symbols', symbols, '-F', os.path.join(TARGET, 'resources.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    return os.path.join(symbols, 'R.txt')


def write_library_r(libs, app_symbols):
    ids = {}
    for line in open(app_symbols, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            ids[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    done = {APP_PACKAGE} | set(EXTRA_R_PACKAGES)
    for _, package, _, rtxt in libs:
        if not package or package in done or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        done.add(package)
        classes = {}
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(' ', 3)
            if len(parts) < 3 or (parts[1], parts[2]) not in ids:
                continue
            kind, value = ids[(parts[1], parts[2])]
            classes.setdefault(parts[1], []).append('    public static final %s %s = %s;' % (kind, parts[2], value))
        out = os.path.join(GENERATED_R, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for kind in sorted(classes):
                f.write('  public static final class %s {\n%s\n  }\n' % (kind, '\n'.join(classes[kind])))
            f.write('}\n')


def write_test_config():
    out = os.path.join(TARGET, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    excluded = sys.argv[1].split(',') if len(sys.argv) > 1 else []
    mirror_sources(excluded)
    libs = unpack_aars('main', os.path.join(TARGET, 'classes'))
    unpack_aars('test', os.path.join(TARGET, 'test-classes'), set(os.listdir(os.path.join(TARGET, 'aars', 'main'))))
    write_library_r(libs, run_aapt(libs))
    write_test_config()


if __name__ == '__main__':
    main()
