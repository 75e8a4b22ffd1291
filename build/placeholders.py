#!/usr/bin/env python3
"""Writes the editor's placeholder art (one solid shape each) and copies its fonts from the
machine. Run once from the project root; its output is committed. JPEGs are made by ffmpeg."""
import colorsys, os, shutil, struct, subprocess, zlib

ASSETS = 'src/main/assets'
DRAWABLE = 'src/main/res/drawable-mdpi'


def png(path, size, rgb, circle):
    """A size x size PNG: a circle of colour rgb on transparency, or a filled square."""
    rows = b''
    for y in range(size):
        rows += b'\0'
        for x in range(size):
            inside = not circle or (x - size / 2 + .5) ** 2 + (y - size / 2 + .5) ** 2 < (size / 2 - 1) ** 2
            rows += bytes(rgb) + (b'\xff' if inside else b'\0')
    chunk = lambda kind, data: struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def hue(h, s=.8, v=.9):
    return [round(c * 255) for c in colorsys.hsv_to_rgb(h % 1, s, v)]


# stickers: category c has n circles, each its own hue; categories differ in brightness
for c, count in enumerate([60, 30, 30, 30, 30], 1):
    for n in range(1, count + 1):
        png(f'{ASSETS}/images/sticker/s{c}/s{c}_{n}.png', 64, hue(n / count, .9, 1.1 - c * .12), True)

# backgrounds: a preview tile and a stock image of the same colour; tile 1 is the video's own
for i in range(1, 31):
    png(f'{ASSETS}/images/bg/bg_{i}_preview.png', 48, hue(i / 30, .5) if i > 1 else [96, 96, 96], False)
    if i > 1:
        png('/tmp/bg.png', 96, hue(i / 30, .5), False)
        subprocess.run(['ffmpeg', '-v', 'error', '-y', '-i', '/tmp/bg.png', f'{ASSETS}/images/bg/bg_{i}.jpg'], check=True)

# drawables the editor shows from code: blur tile off/on, disabled share icons, Twitter, sticker handles
gray = [158, 158, 158]
png(f'{DRAWABLE}/button_blur_bg.png', 48, [96, 96, 96], False)
png(f'{DRAWABLE}/button_blur_bg_on.png', 48, [255, 64, 129], False)
for name in ['facebook', 'fbmessenger', 'instagram', 'twitter', 'youtube']:
    png(f'{DRAWABLE}/button_share_{name}_off.png', 48, gray, True)
png(f'{DRAWABLE}/button_share_twitter.png', 48, [29, 161, 242], True)
png(f'{DRAWABLE}/sticker_scale.png', 32, [76, 175, 80], True)
png(f'{DRAWABLE}/sticker_delete.png', 32, [244, 67, 54], True)

os.makedirs(f'{ASSETS}/fonts', exist_ok=True)
for font in ['DejaVuSerif.ttf', 'DejaVuSansMono.ttf', 'DejaVuSansMono-Oblique.ttf']:
    shutil.copy(f'/usr/share/fonts/truetype/dejavu/{font}', f'{ASSETS}/fonts/{font}')
