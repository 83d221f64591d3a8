#!/usr/bin/env python3
"""Writes placeholder art: one small solid-colour PNG per name.

Usage: placeholder.py DRAWABLE_DIR name=RRGGBB [name=RRGGBB ...]
Each image is a 32x32 square of that colour (a circle where the colour is given as o:RRGGBB), nothing drawn or fetched."""
import os, struct, sys, zlib

def png(path, rgb, circle):
	size = 32
	rows = []
	for y in range(size):
		row = bytearray([0])
		for x in range(size):
			inside = not circle or (x - 15.5) ** 2 + (y - 15.5) ** 2 <= 16 ** 2
			row += bytes(rgb) + bytes([255 if inside else 0])
		rows.append(bytes(row))
	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
	data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
	data += chunk(b"IDAT", zlib.compress(b"".join(rows))) + chunk(b"IEND", b"")
	open(path, "wb").write(data)

out = sys.argv[1]
os.makedirs(out, exist_ok=True)
for arg in sys.argv[2:]:
	name, colour = arg.split("=")
	circle = colour.startswith("o:")
	colour = colour[2:] if circle else colour
	png(os.path.join(out, name + ".png"), bytes.fromhex(colour), circle)
