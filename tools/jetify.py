#!/usr/bin/env python3
"""Rewrites the support-library Fragment names in a jar's class files to their AndroidX names
(as Android's jetifier does for apps on AndroidX), writing the changed classes into a folder.
Usage: jetify.py JAR OUTDIR"""
import struct, sys, zipfile, os

NAMES = {b"android/support/v4/app/": b"androidx/fragment/app/"}


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, i, changed = 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in NAMES.items():
                if old in text:
                    text, changed = text.replace(old, new), True
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    return bytes(out) if changed else None


with zipfile.ZipFile(sys.argv[1]) as jar:
    for name in jar.namelist():
        if name.endswith(".class"):
            new = rewrite(jar.read(name))
            if new:
                path = os.path.join(sys.argv[2], name)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(new)
