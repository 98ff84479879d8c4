#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that the
hand-written R classes (com.telvizo.im.R, com.telvizo.client.libs.R) name keeps their id. aapt
takes a public id only for an id declared in values, so values/ids.xml is rewritten first to
declare every id the layouts give (with the ids it already declared).
Run from the project root after adding or removing resources: python3 build/gen-public.py"""
import glob, os, re

RES = 'src/main/res'
R_FILES = ['src/main/java/com/telvizo/im/R.java', 'src/main/java/com/telvizo/client/libs/R.java']

ids = {}
for path in R_FILES:
    kind = None
    for m in re.finditer(r'public static final class (\w+)|public static (?:final )?int (\w+)\s*=\s*([^;{]+);',
                         open(path, encoding='utf-8').read()):
        if m.group(1):
            kind = m.group(1)
        elif kind != 'styleable':
            ids.setdefault((kind, m.group(2)), int(m.group(3).strip(), 0))

ids_xml = RES + '/values/ids.xml'
declared = set(re.findall(r'<item type="id" name="(\w+)"', open(ids_xml, encoding='utf-8').read())) \
    if os.path.exists(ids_xml) else set()
for path in glob.glob(RES + '/layout*/*.xml'):
    declared |= set(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
open(ids_xml, 'w', encoding='utf-8').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + ''.join('    <item type="id" name="%s" />\n' % n for n in sorted(declared)) + '</resources>\n')

defined = set()
for path in glob.glob(RES + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.splitext(os.path.basename(path))[0]
    if folder == 'values':
        if path.endswith('public.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        for tag, n in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|bool|integer|attr|item|declare-styleable)\b[^>]*?name="([^"]+)"', text):
            if tag == 'item':
                t = re.search(r'<item\b[^>]*type="(\w+)"[^>]*name="%s"|<item\b[^>]*name="%s"[^>]*type="(\w+)"' % (re.escape(n), re.escape(n)), text)
                if not t:
                    continue
                tag = t.group(1) or t.group(2)
            tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            if tag != 'declare-styleable':
                defined.add((tag, n.replace('.', '_')))
    else:
        defined.add((folder, name))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, name in sorted(defined):
    if (kind, name) in ids:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, ids[(kind, name)]))
lines.append('</resources>')
open(RES + '/values/public.xml', 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
