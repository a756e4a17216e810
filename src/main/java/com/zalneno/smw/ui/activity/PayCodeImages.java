package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 付款码图片：二维码（QR Code 2005，字节模式，纠错等级 M，版本 1–6）与条形码（Code 128）。
 * 模块矩阵由本类编码，图片按模块放大绘出，四周留白。
 */
final class PayCodeImages {

	private PayCodeImages() {
	}

	// ------------------------------------------------------------------ QR Code

	/** 纠错等级 M 下版本 1–6 的每块纠错码字数与块数 */
	private static final int[] ECC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16};
	private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4};
	/** 版本 2–6 的第二个校正图形中心（第一个为 6） */
	private static final int[] ALIGN_POS = {0, 0, 18, 22, 26, 30, 34};
	/** 纠错等级 M 的格式信息位 */
	private static final int ECL_M_BITS = 0;

	/**
	 * 文本的二维码模块矩阵，[y][x] 为 true 是深色；文本过长（超过版本 6 的容量）时抛出
	 * IllegalArgumentException。
	 */
	static boolean[][] qrModules(String text) {
		byte[] data = text.getBytes(Charset.forName("UTF-8"));
		int version = 0;
		for (int v = 1; v <= 6; v++) {
			if (4 + 8 + data.length * 8 <= dataCodewords(v) * 8) {
				version = v;
				break;
			}
		}
		if (version == 0) {
			throw new IllegalArgumentException("text too long for a pay code: " + data.length + " bytes");
		}
		byte[] codewords = addEccAndInterleave(encodeData(data, version), version);
		QrMatrix best = null;
		int bestPenalty = Integer.MAX_VALUE;
		for (int mask = 0; mask < 8; mask++) {
			QrMatrix m = new QrMatrix(version);
			m.drawFunctionPatterns();
			m.drawCodewords(codewords);
			m.applyMask(mask);
			m.drawFormatBits(mask);
			int penalty = m.penalty();
			if (penalty < bestPenalty) {
				bestPenalty = penalty;
				best = m;
			}
		}
		return best.modules;
	}

	private static int rawDataModules(int ver) {
		int result = (16 * ver + 128) * ver + 64;
		if (ver >= 2) {
			int numAlign = ver / 7 + 2;
			result -= (25 * numAlign - 10) * numAlign - 55;
		}
		return result;
	}

	private static int dataCodewords(int ver) {
		return rawDataModules(ver) / 8 - ECC_PER_BLOCK[ver] * BLOCKS[ver];
	}

	/** 字节模式数据段、结束符与填充字节 */
	private static byte[] encodeData(byte[] data, int version) {
		int capacityBits = dataCodewords(version) * 8;
		BitBuffer bb = new BitBuffer();
		bb.append(0x4, 4);
		bb.append(data.length, 8);
		for (byte b : data) {
			bb.append(b & 0xFF, 8);
		}
		bb.append(0, Math.min(4, capacityBits - bb.length));
		bb.append(0, (8 - bb.length % 8) % 8);
		for (int pad = 0xEC; bb.length < capacityBits; pad ^= 0xEC ^ 0x11) {
			bb.append(pad, 8);
		}
		return bb.toBytes();
	}

	private static byte[] addEccAndInterleave(byte[] data, int version) {
		int numBlocks = BLOCKS[version];
		int blockEccLen = ECC_PER_BLOCK[version];
		int rawCodewords = rawDataModules(version) / 8;
		int numShortBlocks = numBlocks - rawCodewords % numBlocks;
		int shortBlockLen = rawCodewords / numBlocks;
		byte[] divisor = rsDivisor(blockEccLen);
		byte[][] blocks = new byte[numBlocks][];
		for (int i = 0, k = 0; i < numBlocks; i++) {
			int datLen = shortBlockLen - blockEccLen + (i < numShortBlocks ? 0 : 1);
			byte[] dat = new byte[datLen];
			System.arraycopy(data, k, dat, 0, datLen);
			k += datLen;
			byte[] ecc = rsRemainder(dat, divisor);
			byte[] block = new byte[shortBlockLen + 1];
			System.arraycopy(dat, 0, block, 0, datLen);
			System.arraycopy(ecc, 0, block, block.length - blockEccLen, blockEccLen);
			blocks[i] = block;
		}
		byte[] result = new byte[rawCodewords];
		int n = 0;
		for (int i = 0; i < blocks[0].length; i++) {
			for (int j = 0; j < blocks.length; j++) {
				// 短块在数据与纠错码之间空出一个位置
				if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
					result[n++] = blocks[j][i];
				}
			}
		}
		return result;
	}

	private static byte[] rsDivisor(int degree) {
		byte[] result = new byte[degree];
		result[degree - 1] = 1;
		int root = 1;
		for (int i = 0; i < degree; i++) {
			for (int j = 0; j < result.length; j++) {
				result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
				if (j + 1 < result.length) {
					result[j] ^= result[j + 1];
				}
			}
			root = gfMultiply(root, 0x02);
		}
		return result;
	}

	private static byte[] rsRemainder(byte[] data, byte[] divisor) {
		byte[] result = new byte[divisor.length];
		for (byte b : data) {
			int factor = (b ^ result[0]) & 0xFF;
			System.arraycopy(result, 1, result, 0, result.length - 1);
			result[result.length - 1] = 0;
			for (int i = 0; i < result.length; i++) {
				result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
			}
		}
		return result;
	}

	/** GF(2^8) 乘法，模 x^8 + x^4 + x^3 + x^2 + 1 */
	private static int gfMultiply(int x, int y) {
		int z = 0;
		for (int i = 7; i >= 0; i--) {
			z = (z << 1) ^ ((z >>> 7) * 0x11D);
			z ^= ((y >>> i) & 1) * x;
		}
		return z & 0xFF;
	}

	private static final class BitBuffer {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private int current;
		int length;

		void append(int val, int len) {
			for (int i = len - 1; i >= 0; i--) {
				current = (current << 1) | ((val >>> i) & 1);
				length++;
				if (length % 8 == 0) {
					bytes.write(current);
					current = 0;
				}
			}
		}

		byte[] toBytes() {
			return bytes.toByteArray();
		}
	}

	private static final class QrMatrix {
		final int size;
		final int version;
		final boolean[][] modules;
		final boolean[][] isFunction;

		QrMatrix(int version) {
			this.version = version;
			this.size = version * 4 + 17;
			this.modules = new boolean[size][size];
			this.isFunction = new boolean[size][size];
		}

		void set(int x, int y, boolean dark) {
			modules[y][x] = dark;
			isFunction[y][x] = true;
		}

		void drawFunctionPatterns() {
			for (int i = 0; i < size; i++) {
				set(6, i, i % 2 == 0);
				set(i, 6, i % 2 == 0);
			}
			drawFinder(3, 3);
			drawFinder(size - 4, 3);
			drawFinder(3, size - 4);
			if (version >= 2) {
				drawAlignment(ALIGN_POS[version], ALIGN_POS[version]);
			}
			// 预留格式信息区
			drawFormatBits(0);
		}

		private void drawFinder(int x, int y) {
			for (int dy = -4; dy <= 4; dy++) {
				for (int dx = -4; dx <= 4; dx++) {
					int dist = Math.max(Math.abs(dx), Math.abs(dy));
					int xx = x + dx;
					int yy = y + dy;
					if (0 <= xx && xx < size && 0 <= yy && yy < size) {
						set(xx, yy, dist != 2 && dist != 4);
					}
				}
			}
		}

		private void drawAlignment(int x, int y) {
			for (int dy = -2; dy <= 2; dy++) {
				for (int dx = -2; dx <= 2; dx++) {
					set(x + dx, y + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
				}
			}
		}

		void drawFormatBits(int mask) {
			int data = ECL_M_BITS << 3 | mask;
			int rem = data;
			for (int i = 0; i < 10; i++) {
				rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
			}
			int bits = (data << 10 | rem) ^ 0x5412;
			for (int i = 0; i <= 5; i++) {
				set(8, i, bit(bits, i));
			}
			set(8, 7, bit(bits, 6));
			set(8, 8, bit(bits, 7));
			set(7, 8, bit(bits, 8));
			for (int i = 9; i < 15; i++) {
				set(14 - i, 8, bit(bits, i));
			}
			for (int i = 0; i < 8; i++) {
				set(size - 1 - i, 8, bit(bits, i));
			}
			for (int i = 8; i < 15; i++) {
				set(8, size - 15 + i, bit(bits, i));
			}
			set(8, size - 8, true);
		}

		void drawCodewords(byte[] data) {
			int i = 0;
			for (int right = size - 1; right >= 1; right -= 2) {
				if (right == 6) {
					right = 5;
				}
				for (int vert = 0; vert < size; vert++) {
					for (int j = 0; j < 2; j++) {
						int x = right - j;
						boolean upward = ((right + 1) & 2) == 0;
						int y = upward ? size - 1 - vert : vert;
						if (!isFunction[y][x] && i < data.length * 8) {
							modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
							i++;
						}
					}
				}
			}
		}

		void applyMask(int mask) {
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					boolean invert;
					switch (mask) {
						case 0: invert = (x + y) % 2 == 0; break;
						case 1: invert = y % 2 == 0; break;
						case 2: invert = x % 3 == 0; break;
						case 3: invert = (x + y) % 3 == 0; break;
						case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
						case 5: invert = x * y % 2 + x * y % 3 == 0; break;
						case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
						default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
					}
					if (invert && !isFunction[y][x]) {
						modules[y][x] = !modules[y][x];
					}
				}
			}
		}

		/** 掩模评分：同色连续段、2x2 同色块、深浅比例（越小越好） */
		int penalty() {
			int result = 0;
			for (int y = 0; y < size; y++) {
				result += runPenalty(y, true);
			}
			for (int x = 0; x < size; x++) {
				result += runPenalty(x, false);
			}
			int dark = 0;
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (modules[y][x]) {
						dark++;
					}
					if (x + 1 < size && y + 1 < size) {
						boolean c = modules[y][x];
						if (c == modules[y][x + 1] && c == modules[y + 1][x] && c == modules[y + 1][x + 1]) {
							result += 3;
						}
					}
				}
			}
			int total = size * size;
			int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
			result += Math.max(0, k) * 10;
			return result;
		}

		private int runPenalty(int line, boolean row) {
			int result = 0;
			int run = 0;
			boolean color = false;
			for (int i = 0; i < size; i++) {
				boolean c = row ? modules[line][i] : modules[i][line];
				if (i > 0 && c == color) {
					run++;
				} else {
					if (run >= 5) {
						result += run - 2;
					}
					color = c;
					run = 1;
				}
			}
			if (run >= 5) {
				result += run - 2;
			}
			return result;
		}
	}

	private static boolean bit(int x, int i) {
		return ((x >>> i) & 1) != 0;
	}

	// ------------------------------------------------------------------ Code 128

	/** Code 128 的 107 个符号的条空宽度（条、空交替，单位为模块），106 为终止符 */
	private static final String[] CODE128 = {
			"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
			"221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
			"221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
			"212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
			"231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
			"231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
			"314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
			"112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
			"111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
			"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
			"114131", "311141", "411131", "211412", "211214", "211232", "2331112"};
	private static final int START_B = 104;
	private static final int START_C = 105;
	private static final int STOP = 106;

	/**
	 * 文本的 Code 128 模块序列（true 为条）：偶数位纯数字用 C 字符集（两位一个符号），
	 * 其余用 B 字符集（ASCII 32–126）。
	 */
	static boolean[] code128Modules(String text) {
		int[] symbols;
		if (text.length() > 0 && text.length() % 2 == 0 && text.matches("\\d+")) {
			symbols = new int[text.length() / 2 + 3];
			symbols[0] = START_C;
			for (int i = 0; i < text.length() / 2; i++) {
				symbols[i + 1] = Integer.parseInt(text.substring(i * 2, i * 2 + 2));
			}
		} else {
			symbols = new int[text.length() + 3];
			symbols[0] = START_B;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c < 32 || c > 126) {
					throw new IllegalArgumentException("not a Code 128 B character: " + c);
				}
				symbols[i + 1] = c - 32;
			}
		}
		int checksum = symbols[0];
		for (int i = 1; i < symbols.length - 2; i++) {
			checksum += symbols[i] * i;
		}
		symbols[symbols.length - 2] = checksum % 103;
		symbols[symbols.length - 1] = STOP;
		StringBuilder widths = new StringBuilder();
		for (int s : symbols) {
			widths.append(CODE128[s]);
		}
		int total = 0;
		for (int i = 0; i < widths.length(); i++) {
			total += widths.charAt(i) - '0';
		}
		boolean[] modules = new boolean[total];
		int pos = 0;
		for (int i = 0; i < widths.length(); i++) {
			int w = widths.charAt(i) - '0';
			for (int j = 0; j < w; j++) {
				modules[pos++] = i % 2 == 0;
			}
		}
		return modules;
	}

	// ------------------------------------------------------------------ bitmaps

	/** 二维码图片，边长约为 sizePx（按整模块放大），四周留 4 个模块的白边 */
	static Bitmap qrBitmap(String text, int sizePx) {
		boolean[][] m = qrModules(text);
		int quiet = 4;
		int count = m.length + quiet * 2;
		int scale = Math.max(1, sizePx / count);
		int side = count * scale;
		int[] pixels = new int[side * side];
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				int mx = x / scale - quiet;
				int my = y / scale - quiet;
				boolean dark = mx >= 0 && my >= 0 && mx < m.length && my < m.length && m[my][mx];
				pixels[y * side + x] = dark ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
	}

	/** 条形码图片，宽约 widthPx（按整模块放大），两侧留 10 个模块的白边 */
	static Bitmap barBitmap(String text, int widthPx, int heightPx) {
		boolean[] m = code128Modules(text);
		int quiet = 10;
		int count = m.length + quiet * 2;
		int scale = Math.max(1, widthPx / count);
		int width = count * scale;
		int height = Math.max(1, heightPx);
		int[] row = new int[width];
		for (int x = 0; x < width; x++) {
			int mx = x / scale - quiet;
			row[x] = mx >= 0 && mx < m.length && m[mx] ? Color.BLACK : Color.WHITE;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			System.arraycopy(row, 0, pixels, y * width, width);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
