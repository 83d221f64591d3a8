#!/usr/bin/env python3
"""Pins aapt's resource ids to the committed R.java.

Usage: pin_ids.py R.java OUT_RES_DIR RES_DIR...
Writes OUT_RES_DIR/values/public.xml (a <public> entry for every resource that R.java names and a RES_DIR defines)
and OUT_RES_DIR/values/ids.xml (an <item type="id"> for every id that R.java names and a layout makes with @+id),
so that aapt v1 gives each resource the id that R.java holds."""
import os, re, sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
	"integer": "integer", "array": "array", "string-array": "array", "integer-array": "array", "plurals": "plurals",
	"drawable": "drawable", "fraction": "fraction"}

def r_ids(path):
	ids, kind = {}, None
	for line in open(path, encoding="utf-8"):
		m = re.match(r"\s*public static final class (\w+)", line)
		if m:
			kind = m.group(1)
			continue
		m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+);", line)
		if m and kind != "styleable":
			ids[(kind, m.group(1))] = m.group(2)
	return ids

def defined(res_dirs):
	found, made_ids = set(), set()
	for res in res_dirs:
		if not os.path.isdir(res):
			continue
		for folder in sorted(os.listdir(res)):
			kind = folder.split("-")[0]
			for f in sorted(os.listdir(os.path.join(res, folder))):
				path = os.path.join(res, folder, f)
				if kind != "values":
					found.add((kind, f.split(".")[0]))
					if f.endswith(".xml"):
						made_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
					continue
				for e in ET.parse(path).getroot():
					name = e.get("name")
					if not name:
						continue
					if e.tag == "item" and e.get("type"):
						found.add((e.get("type"), name))
					elif e.tag in VALUE_TAGS:
						found.add((VALUE_TAGS[e.tag], name))
					elif e.tag == "attr":
						found.add(("attr", name))
					elif e.tag == "declare-styleable":
						for a in e.iter("attr"):
							if not a.get("name").startswith("android:"):
								found.add(("attr", a.get("name")))
	return found, made_ids

def main():
	r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
	ids = r_ids(r_java)
	found, made_ids = defined(res_dirs)
	found |= {("id", n) for n in made_ids}
	publics, items = [], []
	for kind, name in sorted(found):
		rid = ids.get((kind, name.replace(".", "_")))
		if rid:
			publics.append('\t<public type="%s" name="%s" id="%s"/>' % (kind, name, rid))
			if kind == "id" and name in made_ids:
				items.append('\t<item type="id" name="%s"/>' % name)
	os.makedirs(os.path.join(out, "values"), exist_ok=True)
	for f, lines in (("public.xml", publics), ("ids.xml", items)):
		with open(os.path.join(out, "values", f), "w", encoding="utf-8") as w:
			w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))

main()
