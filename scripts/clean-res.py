#!/usr/bin/env python3
"""Rewrites a library's res/values XML into what Debian's aapt (Android 10) reads:
<id name=".."/> becomes <item type="id" name=".."/>, <macro> definitions are inlined where
@macro/ names them, a framework attribute is not given a format again, a fraction dimen is an item,
android:lStar (API 31, unknown to aapt) leaves the styleables, and layouts declare the ids they name.
usage: clean-res.py RES_DIR (rewritten in place)"""
import glob, os, re, sys

res = sys.argv[1]
files = glob.glob(os.path.join(res, "values*", "*.xml"))
macros = {}
for path in files:
    text = open(path, encoding="utf-8").read()
    for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
        macros[name] = value.strip()

def inline(match):
    value = match.group(0)
    for _ in range(10):
        resolved = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), value)
        if resolved == value:
            break
        value = resolved
    return value

for path in glob.glob(os.path.join(res, "*", "*.xml")):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r"@macro/[A-Za-z0-9_.]+", inline, new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
    new = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r"\1 \2", new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
    if "/layout" in path:
        new = new.replace('"@id/', '"@+id/')

    if new != text:
        open(path, "w", encoding="utf-8").write(new)
