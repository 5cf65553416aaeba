#!/usr/bin/env python3
"""Recomputes pom.xml's exclusion list: compiles every main source + stubs/java + R (aapt), excludes each file with
an error, repeats until clean. Needs a first `mvn -B initialize` (unpacked AARs in target/aar) and the class path in
target/classpath.txt (`mvn -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test`).
Run from the project root: python3 build/exclusions.py [KEEP_OUT_FILE]"""
import re, subprocess, os, sys, tempfile

T = tempfile.mkdtemp(prefix='fix.'); os.makedirs(T + '/r')
aars = sorted(d[:-4] for d in os.listdir('target/aar') if d.endswith('.aar'))
cp = open('target/classpath.txt').read().strip() + ':' + ':'.join('target/aar/%s/classes.jar' % a for a in aars)
r = subprocess.run('aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res '
                   + ' '.join('-S target/aar/%s/res' % a for a in aars if os.path.isdir('target/aar/%s/res' % a))
                   + ' -I /usr/share/android-framework-res/framework-res.apk -J %s/r --extra-packages com.lordenor.wxrd -F %s/r.ap_' % (T, T)
                   + (' -A src/main/assets' if os.path.isdir('src/main/assets') else ''), shell=True, capture_output=True, text=True)
if r.returncode:
    print(r.stdout, r.stderr); sys.exit(2)
allf = []
for base in ['src/main/java', 'stubs/java']:
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith('.java'):
                allf.append(os.path.join(d, f))
rfiles = [os.path.join(d, f) for d, _, fs in os.walk(T + '/r') for f in fs]
excluded = set()
if len(sys.argv) > 1:
    excluded |= set('src/main/java/' + l.strip() for l in open(sys.argv[1]) if l.strip())
for rnd in range(60):
    files = [f for f in allf if f not in excluded] + rfiles
    open(T + '/files', 'w').write('\n'.join(files))
    p = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-Xmaxerrs', '100000', '-proc:none',
                        '-d', T + '/out', '-cp', cp, '@' + T + '/files'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', p.stderr, re.M))
    bad = {b for b in bad if b.startswith('src/main/java/')}
    stubbad = {b for b in re.findall(r'^(\S+\.java):\d+: error', p.stderr, re.M) if b.startswith('stubs/')}
    if stubbad:
        print('errors in stubs:', sorted(stubbad)[:20]); print(p.stderr[:3000]); sys.exit(3)
    print('round', rnd, 'errors in', len(bad), 'files', file=sys.stderr)
    if not bad:
        break
    excluded |= bad
ex = sorted(e[len('src/main/java/'):] for e in excluded)
pom = open('pom.xml').read()
block = '\n'.join('            <exclude>%s</exclude>' % e.replace('$', '?') for e in ex)
pom = re.sub(r'(<!-- EXCLUDES[^>]*-->\n)(.*?)(          </excludes>)', lambda m: m.group(1) + (block + '\n' if block else '') + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
total = len([f for f in allf if f.startswith('src/main/java')])
print('excluded %d of %d main files' % (len(ex), total))
