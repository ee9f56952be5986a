#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: the ids that the project's own R.java files give
(fr.m6.m6replay.estat, .inappbilling, .plugin.*), for every name the linked resources define,
so that aapt gives each of them the id those files hold. Run it after adding resources:
    python3 build/pin-ids.py target/R.txt   (R.txt from: aapt package ... --output-text-symbols target)
"""
import glob, re, sys

ids = {}
for path in glob.glob('src/main/java/**/R.java', recursive=True):
    text = open(path).read()
    for block in re.finditer(r'class ([a-z]\w*) \{(.*?)\n\s*\}', text, re.S):
        kind, body = block.group(1), block.group(2)
        for name, value in re.findall(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            ids.setdefault((kind, name), int(value, 0))
defined = set()
for line in open(sys.argv[1]):
    parts = line.split()
    if len(parts) >= 3:
        defined.add((parts[1], parts[2]))
with open('src/main/res/values/public.xml', 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/pin-ids.py: the ids of the R.java files kept in src/main/java. -->\n<resources>\n')
    for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if (kind, name) in defined:
            out.write(f'    <public type="{kind}" name="{name}" id="0x{value:08x}" />\n')
    out.write('</resources>\n')
