#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AndroidX/other AARs that Maven copied
into target/aars (runtime) and target/aars-test (test only), pins the ids of the checked-in
R.java with a generated public.xml, and packages the resources with aapt v1 into
target/resources.ap_ (read by Robolectric), writing the library R classes to
target/generated-sources/r. The app's own R.java stays the one that is compiled."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
t = os.path.join(base, 'target')
TYPES = set('anim animator bool font fraction integer interpolator plurals transition'.split())
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.endswith('/') and n != 'META-INF/MANIFEST.MF':
                z.extract(n, dest)


def unpack_aars(folder, classes, skip=()):
    res, packages = [], []
    for aar in sorted(glob.glob(os.path.join(folder, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        if name in skip:
            continue
        out = os.path.join(t, 'aar', name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                unpack_jar(jar, classes)
        for f in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
            text = open(f, encoding='utf-8').read()  # aapt v1 knows no <id name="x"/> shorthand
            open(f, 'w', encoding='utf-8').write(re.sub(r'<id name=', '<item type="id" name=', text))
        if glob.glob(os.path.join(out, 'res', '*')):
            res.append(os.path.join(out, 'res'))
        rtxt = os.path.join(out, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1))
    return res, packages


def declared(res_dirs):
    """Resource names per type that the given res folders define."""
    found = {}
    for res in res_dirs:
        for d in glob.glob(os.path.join(res, '*')):
            rtype = os.path.basename(d).split('-')[0]
            if rtype == 'values':
                for f in glob.glob(os.path.join(d, '*.xml')):
                    text = open(f, encoding='utf-8').read()
                    for tag, typ, name in re.findall(r'<(\w[\w-]*)\s+(?:type="(\w+)"\s+)?(?:[\w:]+="[^"]*"\s+)*?name="([^"]+)"', text):
                        kind = typ or {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                                       'item': None}.get(tag, tag)
                        if kind:
                            found.setdefault(kind, set()).add(name)
                    for name in re.findall(r'android:id="@\+id/([^"]+)"', text):
                        found.setdefault('id', set()).add(name)
            else:
                for f in glob.glob(os.path.join(d, '*')):
                    found.setdefault(rtype, set()).add(os.path.basename(f).split('.')[0])
                    if f.endswith('.xml'):
                        for name in re.findall(r'@\+id/([\w.]+)', open(f, encoding='utf-8').read()):
                            found.setdefault('id', set()).add(name)
    return found


def pin(app_res, lib_res):
    """values/public.xml keeping every id of R.java for what res/ defines."""
    src = open(os.path.join(base, 'src/main/java/com/app/revenda/R.java'), encoding='utf-8').read()
    app = declared([app_res])
    used_types, lines, items = set(), [], []
    for rtype, body in re.findall(r'\n    public static final class (\w+) \{(.*?)\n    \}', src, re.S):  # nested classes only
        if rtype == 'styleable':
            continue
        for name, value in re.findall(r'int (\w+) = (\d+);', body):
            value = int(value)
            used_types.add((value >> 16) & 0xff)
            rname = name.replace('_', '.') if rtype == 'style' else name
            if rtype == 'style' and rname not in app.get('style', ()):
                rname = name
            if rtype == 'id':
                items.append('<item type="id" name="%s"/>' % name)
            elif rname not in app.get(rtype, ()):
                continue
            lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, rname, value))
    # aapt v1 wants type 0x01 to be attr or empty: give each library-only type its own free slot
    app_types = set(re.findall(r'class (\w+) \{', src))
    libs = declared(lib_res)
    free = (i for i in range(2, 0x40) if i not in used_types)
    for rtype in sorted(set(libs) & TYPES - app_types):
        name = sorted(libs[rtype])[0]
        lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (rtype, name, next(free)))
    out = os.path.join(t, 'pinned-res', 'values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(items + lines) + '\n</resources>\n')


def main():
    classes = os.path.join(t, 'classes')
    res, packages = unpack_aars(os.path.join(t, 'aars'), classes)
    runtime = {os.path.basename(a)[:-4] for a in glob.glob(os.path.join(t, 'aars', '*.aar'))}
    unpack_aars(os.path.join(t, 'aars-test'), os.path.join(t, 'test-classes'), runtime)
    app_res = os.path.join(base, 'src/main/res')
    pin(app_res, res)
    gen = os.path.join(t, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-S', app_res, '-S', os.path.join(t, 'pinned-res')]
    for r in res:
        cmd += ['-S', r]
    cmd += ['-I', FRAMEWORK, '-F', os.path.join(t, 'resources.ap_'), '-J', gen]
    if os.path.isdir(os.path.join(base, 'src/main/assets')):
        cmd += ['-A', os.path.join(base, 'src/main/assets')]
    if packages:
        cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(gen, 'com/app/revenda/R.java'))


main()
