#!/usr/bin/env python3
# Makes the placeholder files of the local stand-in server's data (stubs/data/files/): small
# solid-colour PNG images and short WAV audio clips. Run from anywhere; it rewrites them all.
import os, struct, wave, zlib, math

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")

IMAGES = {  # name: (width, height, (r, g, b))
    "img/facility_header.png": (64, 24, (40, 70, 120)),
    "img/facility.png": (48, 32, (90, 110, 140)),
    "img/marker_not_played.png": (16, 16, (200, 200, 200)),
    "img/marker_played.png": (16, 16, (60, 160, 60)),
    "img/map_icon.png": (16, 16, (230, 120, 30)),
    "img/exhibit_E0001.png": (48, 48, (200, 40, 40)),
    "img/exhibit_E0001_2.png": (48, 48, (150, 30, 30)),
    "img/exhibit_E0001_thumb.png": (16, 16, (200, 40, 40)),
    "img/exhibit_E0002.png": (48, 48, (40, 60, 200)),
    "img/exhibit_E0002_thumb.png": (16, 16, (40, 60, 200)),
    "img/exhibit_E0003.png": (48, 48, (40, 160, 70)),
    "img/exhibit_E0003_thumb.png": (16, 16, (40, 160, 70)),
    "img/exhibit_E0004.png": (48, 48, (220, 200, 40)),
    "img/exhibit_E0004_thumb.png": (16, 16, (220, 200, 40)),
    "img/author_A0001.png": (32, 32, (120, 90, 60)),
    "img/author_A0002.png": (32, 32, (60, 90, 120)),
    "img/category_C0001.png": (32, 32, (170, 60, 120)),
    "img/category_C0002.png": (32, 32, (60, 150, 150)),
    "img/theme_T0001.png": (48, 24, (250, 220, 120)),
    "img/theme_T0002.png": (48, 24, (120, 200, 250)),
    "img/localmap_1f.png": (80, 60, (230, 230, 215)),
    "img/localmap_2f.png": (80, 60, (215, 225, 235)),
    "img/overlay_0001.png": (40, 40, (255, 250, 230)),
    "img/news_1.png": (32, 24, (100, 100, 180)),
    "img/news_5.png": (32, 24, (240, 180, 60)),
    "img/coupon_0001.png": (32, 24, (255, 140, 0)),
    "img/coupon_0002.png": (32, 24, (140, 90, 40)),
}

AUDIO = {  # name: (seconds, tone Hz)
    "audio/facility_ja.wav": (1.0, 440),
    "audio/facility_en.wav": (1.0, 494),
    "audio/exhibit_E0001_ja.wav": (1.0, 523),
    "audio/exhibit_E0001_en.wav": (1.0, 587),
    "audio/exhibit_E0002_ja.wav": (1.0, 659),
    "audio/exhibit_E0002_en.wav": (1.0, 698),
    "audio/exhibit_E0003_ja.wav": (1.0, 784),
    "audio/exhibit_E0004_ja.wav": (1.0, 880),
    "audio/theater_TC01.wav": (1.0, 330),
}


def png(w, h, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def write_wav(path, seconds, hz, rate=8000):
    with wave.open(path, "wb") as f:
        f.setnchannels(1)
        f.setsampwidth(1)
        f.setframerate(rate)
        f.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * hz * i / rate)) for i in range(int(rate * seconds))))


for name, (w, h, rgb) in IMAGES.items():
    path = os.path.join(HERE, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(png(w, h, rgb))
for name, (sec, hz) in AUDIO.items():
    path = os.path.join(HERE, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    write_wav(path, sec, hz)
