"""Build step: makes assets/gymshow_db.db from the tracked SQL, and a plain placeholder picture for
each asset the database names (equipments.catImg, and move_cat/<catId>.jpg for each category).
Usage: python3 scripts/make-db.py SQL_FILE ASSETS_DIR"""
import hashlib
import os
import sqlite3
import struct
import sys
import zlib


def placeholder(path, name):
    """A 48x48 square in a colour of its own."""
    size = 48
    rgb = bytes(60 + b % 150 for b in hashlib.md5(name.encode()).digest()[:3])
    rows = b''.join(b'\x00' + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def main(sql_file, assets):
    db_path = os.path.join(assets, 'gymshow_db.db')
    if os.path.exists(db_path):
        os.remove(db_path)
    db = sqlite3.connect(db_path)
    with open(sql_file, encoding='utf-8') as f:
        db.executescript(f.read())
    db.commit()
    pictures = [row[0] for row in db.execute('SELECT catImg FROM equipments')]
    pictures += ['move_cat/%s.jpg' % row[0] for row in db.execute('SELECT catId FROM moves_cat_2')]
    db.close()
    for picture in pictures:
        placeholder(os.path.join(assets, picture), picture)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
