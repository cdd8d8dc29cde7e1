#!/usr/bin/env python3
"""Writes src/main/assets/callerloc.db, the caller-location data shipped with the app:
a few mobile number prefixes (first 7 digits) and fixed-line area codes."""
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'assets', 'callerloc.db')

CELL = [('1380013', '北京', '北京'), ('1390755', '广东', '深圳'), ('1581234', '上海', '上海'),
        ('1860571', '浙江', '杭州'), ('1331234', '四川', '成都')]
FIXED = [('010', '北京'), ('020', '广州'), ('021', '上海'), ('0755', '深圳'), ('0571', '杭州')]

if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
db.execute('create table cellphone (prefix text primary key, province text, city text)')
db.execute('create table fixedphone (code text primary key, city text)')
db.executemany('insert into cellphone values (?, ?, ?)', CELL)
db.executemany('insert into fixedphone values (?, ?)', FIXED)
db.commit()
db.close()
