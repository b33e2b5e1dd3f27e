#!/usr/bin/env python3
"""Pins aapt's resource ids to the ones the hand-kept R.java gives.

usage: public_ids.py R.java res-dir out-values-dir
Writes ids.xml (every R.id name as an id item) and public.xml (an entry for each R.java resource
that res-dir defines, plus every id) into out-values-dir.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

declared = {}  # (type, name) -> id
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"static final int (\w+)\s*=\s*(-?\d+);", line)
    if m and kind:
        declared[(kind, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string-array": "array", "integer-array": "array", "array": "array",
               "declare-styleable": None, "eat-comment": None}
defined = {}  # (type, name with '.' as '_') -> name as written
for folder in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, folder)
    kind = folder.split("-")[0]
    for file in sorted(os.listdir(path)):
        if kind != "values":
            defined[(kind, file.split(".")[0])] = file.split(".")[0]
            continue
        for el in ET.parse(os.path.join(path, file)).getroot():
            tag = el.tag
            res_type = el.get("type") if tag == "item" else VALUE_TYPES.get(tag, tag)
            if res_type and el.get("name"):
                defined[(res_type, el.get("name").replace(".", "_"))] = el.get("name")

ids, public = [], []
for (kind, name), value in sorted(declared.items(), key=lambda kv: kv[1]):
    if kind == "id":
        ids.append('  <item type="id" name="%s"/>' % name)
        public.append('  <public type="id" name="%s" id="0x%08x"/>' % (name, value))
    elif (kind, name) in defined:
        public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, defined[(kind, name)], value))

with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n%s\n</resources>\n" % "\n".join(ids))
with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n%s\n</resources>\n" % "\n".join(public))
