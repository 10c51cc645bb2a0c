/*
 * Computes per-pixel red, green and blue values and their averages for the camera frame in one of
 * two ways. When CameraCapture is not in dummy mode and GameCanvas is visible, it reads the ARGB
 * pixels of CameraCapture.smallImage; otherwise it parses the raw PNG bytes, starting after the
 * IDAT chunk name. Both paths overwrite the shared static arrays and averages that
 * CameraCapture.run hands on.
 */
package unnamed;

public class ColorSampler {
	
	public static int width = 16, height = 12,
	dataOffset = 43;
	public static int
	pixelCount = width*height,
	dataEnd = dataOffset+pixelCount*3;
	public static int[] reds = new int[pixelCount],
	greens = new int[pixelCount],
	blues = new int[pixelCount];
	public static int pixelIndex = 0;
	/**
	 * These start at 155 and keep their last value when no decoding happens.
	 */
	public static int avgRed = 155, avgGreen = 155, avgBlue = 155;
	public static int offsetCursor = 0;
	
	public static void decodePixels(byte[] bytes) {
		if((!CameraCapture.dummyMode)&&(GameCanvas.visible)) {
			readImagePixels();
			
		} else {
			try
			{
				// locate the PNG IDAT chunk
				String chunkName = "no";
				offsetCursor = 0;
				int namelen = 4;
				boolean errflag=false;
				// The search starts at index 1 and stops with errflag when fewer than four bytes
				// remain, so empty input falls back to offset 43.
				while( (!chunkName.equals("IDAT")) )
				{
					offsetCursor++;
					if(offsetCursor+namelen>=bytes.length)
					{ errflag = true; }
					else
					{ chunkName = new String(bytes, offsetCursor,  namelen); }
					if(errflag) break;
				}
				// The 4-byte name and the 2 bytes after it are skipped.
				dataOffset = offsetCursor+6;
				if(errflag)
				{dataOffset = 43; }
			} catch (Exception e) { 
				System.out.println("Itt-check-Exception"+e);
				dataOffset = 43;
			}
			// For 16x12, cutOff is 72 and dataEnd is dataOffset+576+72 = dataOffset+648, capped at
			// two bytes before the end of the array.
			int cutOff = CameraCapture.frameHeight*6;

            pixelCount = CameraCapture.frameWidth*CameraCapture.frameHeight;
			dataEnd = dataOffset+pixelCount*3+cutOff;
			reds = new int[pixelCount];
			greens = new int[pixelCount];
			blues = new int[pixelCount];
			// Each row is 6 skipped bytes plus 16*3 colour bytes, so scanLen is 54: row 0 uses
			// dataOffset+6 to +53, and row 1 skips dataOffset+54 to +59.
			int scanLen = CameraCapture.frameWidth*3+6;
			
			pixelIndex = 0;
                      
			if(dataEnd > bytes.length-2) {
				dataEnd = bytes.length-2;
			}
			
			for (int i=dataOffset; i<dataEnd; i=i+3) {
				// skip 6 bytes at the start of each row
				if((i-dataOffset)%scanLen == 0) {
					i+=6;
				}

				// Java bytes are signed, so negative values get 256 added, e.g. -56 becomes 200.
				if (bytes[i+0] < 0)
				{ reds[pixelIndex] = bytes[i + 0] + 256; }
				else
				{ reds[pixelIndex] = bytes[i + 0]; }
				
				if (bytes[i+1] < 0)
				{greens[pixelIndex] = bytes[i+1] + 256; }
				else
				{greens[pixelIndex] = bytes[i+1]; }

				if (bytes[i+2] < 0)
				{blues[pixelIndex] = bytes[i+2] + 256; }
				else
				{blues[pixelIndex] = bytes[i+2]; }

				pixelIndex++;
			}

			int sumR, sumG, sumB;
			sumR = sumG = sumB = 0;
			for (int i = 0; i < pixelCount ; i++) {
				 sumR += reds[i];   sumG += greens[i];
				sumB += blues[i];
			} // end averaging
			// Integer averages over all pixelCount entries; 192*255 fits easily in an int.
			avgRed = sumR / pixelCount;
			avgGreen  = sumG / pixelCount;
			avgBlue    = sumB / pixelCount;
		} // done; end else
	} // end colorsample methode

	public static void readImagePixels()
	{
		try {
			if(CameraCapture.smallImage != null)
			{
				// getRGB fills 192 ints with scan length 16; bits 16-23 hold red, 8-15 green and
				// 0-7 blue. A null smallImage leaves the arrays and averages unchanged.
				int[] srgb = new int[192];
				CameraCapture.smallImage.getRGB(srgb, 0, 16,
						0, 0,
						16, 12);
												
                pixelCount = CameraCapture.frameWidth*CameraCapture.frameHeight;
				reds = new int[pixelCount];
				greens = new int[pixelCount];
				blues = new int[pixelCount];
				for(int i=0; i<pixelCount; i++)
				{
					reds[i]   = (srgb[i]>>16) & 0xff;
					greens[i] = (srgb[i]>>8)  & 0xff;
					blues[i]  = srgb[i]       & 0xff;
				} //end loop
				
				int sumR, sumG, sumB;
				sumR = sumG = sumB = 0;
			for (int i = 0; i < pixelCount ; i++) {
					sumR += reds[i];   sumG += greens[i];
					sumB += blues[i];
				} // end adding
				avgRed    = sumR / pixelCount;
				avgGreen  = sumG / pixelCount;
				avgBlue   = sumB / pixelCount;
			} //endif
		} catch (Exception e) { System.out.println("...20-exep getRGB"+e); }
	} // end methode
	
} // end class
