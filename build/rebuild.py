#!/usr/bin/env python3
"""Shrinks not-built.txt to what compiles. Run from the root of a checkout (a worktree).

  python3 build/rebuild.py [--release PREFIX ...] [--rounds N]

--release: first takes every entry starting with one of the PREFIXes (paths under src/main/java,
           e.g. fr/m6/m6replay/model/) out of not-built.txt, so that the build tries them.
Then it compiles (mvn -o -q compile) again and again; each round, every file the compilers name in an
error (and every class whose supertypes can't be resolved) goes back into not-built.txt, until the
build passes. Logs: target/rebuild-N.log. The file is rewritten in sections (see AREAS).
Note: it only ever puts back files that fail; fix the gap, then --release the file again.
"""
import os, re, subprocess, sys

AREAS = [  # (header, prefixes) - first match wins
    ('start: the Application chain, its modules and the registries', [
        'fr/m6/m6replay/CommonApplication', 'fr/m6/m6replay/tv/TvApplication', 'fr/m6/m6replay/sixplay/Application',
        'fr/m6/m6replay/sixplay/FrTvApplication', 'fr/m6/m6replay/sixplay/FactoryRegistry', 'fr/m6/m6replay/sixplay/MemberInjectorRegistry',
        'fr/m6/m6replay/tv/FactoryRegistry', 'fr/m6/m6replay/tv/MemberInjectorRegistry', 'fr/m6/m6replay/tv/common/',
        'fr/m6/m6replay/sixplay/common/', 'fr/m6/m6replay/lib/']),
    ('launcher: deep links, suggestions, recommendation channels, receivers', [
        'fr/m6/m6replay/tv/feature/', 'fr/m6/m6replay/tv/provider/', 'fr/m6/m6replay/tv/receiver/', 'fr/m6/m6replay/tv/service/',
        'fr/m6/m6replay/tv/activity/DeepLinkActivity']),
    ('player: media queue, players, ads, tracks, DRM, playback reports', [
        'fr/m6/m6replay/media/', 'fr/m6/m6replay/feature/track/', 'fr/m6/m6replay/feature/drm/', 'fr/m6/m6replay/helper/youbora/',
        'fr/m6/m6replay/plugin/exoplayer/', 'fr/m6/m6replay/plugin/primetime/', 'fr/m6/m6replay/plugin/freewheel/', 'com/npaw/',
        'fr/m6/m6replay/tv/media/']),
    ('analytics: tagging plans, audience tagger, crash reporting, push', [
        'fr/m6/m6replay/analytics/', 'fr/evdevio/', 'com/sollevia/plugin/', 'com/tornerix/', 'fr/m6/m6replay/push/',
        'fr/m6/m6replay/estat/', 'fr/m6/m6replay/firebase/', 'fr/m6/m6replay/plugin/gelf/', 'fr/m6/m6replay/plugin/graphite/',
        'fr/m6/m6replay/plugin/krux/', 'fr/m6/m6replay/plugin/googleanalytics/', 'fr/m6/m6replay/plugin/evdevio/',
        'fr/m6/m6replay/plugin/appteligent/', 'fr/m6/m6replay/plugin/headerlogo/']),
    ('account: Gigya, authentication, consent, premium, billing, the box', [
        'com/sollevia/gigya/', 'com/sollevia/common/', 'fr/m6/m6replay/manager/M6GigyaManager', 'fr/m6/m6replay/loader/gigya/',
        'fr/m6/m6replay/model/account/', 'fr/m6/m6replay/parser/account/', 'fr/m6/m6replay/feature/authentication/',
        'fr/m6/m6replay/feature/heartbeat/', 'fr/m6/m6replay/feature/gdpr/', 'fr/m6/m6replay/viewmodel/',
        'fr/m6/m6replay/feature/premium/', 'fr/m6/m6replay/feature/operator/', 'fr/m6/m6replay/feature/sso/',
        'fr/m6/m6replay/sixplay/', 'fr/m6/m6replay/segmentation/', 'fr/m6/m6replay/inappbilling/', 'fr/m6/m6replay/helper/inappbilling/',
        'fr/m6/m6replay/helper/session/', 'fr/allano/',
        'fr/m6/m6replay/plugin/bachat/']),
    ('screens: TV activities, fragments, presenters, widgets', [
        'fr/m6/m6replay/tv/', 'fr/m6/m6replay/fragment/', 'fr/m6/m6replay/activity/', 'fr/m6/m6replay/widget/',
        'fr/m6/m6replay/drawable/', 'fr/m6/m6replay/animation/']),
    ('core: configuration, servers, models, parsers, providers, loaders', ['']),
]

def area(path):
    for i, (_, prefixes) in enumerate(AREAS):
        if any(path.startswith(p) for p in prefixes):
            return i

def load():
    return {l.strip().replace('??', '$$') for l in open('not-built.txt') if l.strip() and not l.startswith('#')}

def save(entries):
    out = ['# Source files (under src/main/java) not yet built: the build copies src/main/java less these.',
           '# Each section says what its files wait for. "??" stands for "$$" (Ant reads "$$" as "$").',
           '# This list only shrinks.']
    for i, (header, _) in enumerate(AREAS):
        files = sorted(e for e in entries if area(e) == i)
        if files:
            out += ['', '# waits for: ' + header] + [f.replace('$$', '??') for f in files]
    open('not-built.txt', 'w').write('\n'.join(out) + '\n')

def index():
    idx = {}
    src = 'src/main/java'
    for root, _, fs in os.walk(src):
        for f in fs:
            p = os.path.join(root, f); rel = os.path.relpath(p, src)
            pkg = os.path.dirname(rel).replace('/', '.')
            t = open(p, encoding='utf-8', errors='replace').read()
            names = [f.rsplit('.', 1)[0]] + re.findall(r'^\s*(?:(?:public|private|internal|abstract|open|sealed|data|enum|annotation|inline|final|static)\s+)*(?:class|interface|object|typealias)\s+(\w+)', t, re.M)
            for n in names:
                idx.setdefault(pkg + '.' + n, rel)
    return idx

def main():
    args = sys.argv[1:]
    rounds = 30
    if '--rounds' in args:
        i = args.index('--rounds'); rounds = int(args[i + 1]); del args[i:i + 2]
    entries = load()
    if args and args[0] == '--release':
        prefixes = args[1:]
        entries = {e for e in entries if not any(e.startswith(p) for p in prefixes)}
    save(entries)
    idx = index()
    for it in range(rounds):
        r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True)
        out = r.stdout + r.stderr
        os.makedirs('target', exist_ok=True)
        open(f'target/rebuild-{it}.log', 'w').write(out)
        if r.returncode == 0:
            print('build passes;', len(entries), 'files not built'); return 0
        bad = set(re.findall(r'target/src/(\S+?\.(?:kt|java))', out))
        for m in re.finditer(r'class ([\w.]+), unresolved supertypes', out):
            fq = m.group(1)
            while fq and fq not in idx:
                fq = fq.rsplit('.', 1)[0] if '.' in fq else ''
            if fq:
                bad.add(idx[fq])
        bad -= entries
        print('round', it, 'puts back', len(bad), sorted(bad)[:8], flush=True)
        if not bad:
            print('the build fails outside src/main/java (stubs/, resources, R): see target/rebuild-%d.log' % it)
            print(out[-4000:]); return 1
        entries |= bad
        save(entries)
    return 1

if __name__ == "__main__":
    sys.exit(main())
