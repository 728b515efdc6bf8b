/*
 * Holds a whole JPEG stream in memory and parses its frame header to size the per-component pixel
 * planes. The constructor drains the stream in 1024-byte chunks and joins them into data.
 * readByte, readWord and skip then move a cursor over data, clamped to the buffer, so reads past
 * the end give 0 instead of throwing. parseHeader expects the cursor at a frame segment's length
 * word and fills in each component's sampling factors and quantisation table, the MCU grid and the
 * padded pixel planes.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class JpegDecoder {
   private byte[] data;
   public int length;
   int position;
   int width;
   int height;
   int paddedWidth;
   int paddedHeight;
   int componentCount;
   int[][] quantTables = new int[4][64];
   JpegComponent[] components = new JpegComponent[6];
   HuffmanTable[] dcTables = new HuffmanTable[4];
   HuffmanTable[] acTables = new HuffmanTable[4];
   int maxHorizontalSampling;
   int maxVerticalSampling;
   int mcusPerRow;
   int mcusPerColumn;
   byte[][] componentPixels = new byte[5][];
   private boolean done = false;
   int[] coefficientBuffer = new int[64];
   /**
    * Maps the n-th coefficient in zigzag scan order to its row-major position in an 8x8 block,
    * e.g. entry 2 is 8, the first cell of the second row.
    */
   int[] zigzagOrder = new int[]{0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};
   Image image;

   public JpegDecoder(InputStream stream) {
      // 64 chunks of 1024 bytes to begin with; the array doubles when a longer stream fills it.
      byte[][] chunks = new byte[64][1];
      int chunkCount = 0;
      int read;

      // Read the stream in 1024-byte chunks until a short chunk
      while(true) {
         if(chunkCount == chunks.length) {
            byte[][] grown = new byte[chunks.length * 2][];
            System.arraycopy(chunks, 0, grown, 0, chunks.length);
            chunks = grown;
         }

         chunks[chunkCount] = new byte[1024];

         try {
            read = stream.read(chunks[chunkCount]);
            // A stream may return fewer bytes before its end; the chunk is filled up.
            int more;
            while(read > 0 && read < 1024 && (more = stream.read(chunks[chunkCount], read, 1024 - read)) > 0) {
               read += more;
            }
         } catch (Exception e) {
            // A read failure counts as the end of the stream, and bytes already read into the
            // failed chunk are not counted.
            read = 0;
         }

         // End of stream
         if(read < 0) {
            read = 0;
         }

         this.length = this.length + read;
         // A short chunk is the end of the stream.
         if(read != 1024) {
            break;
         }

         ++chunkCount;
      }

      this.data = new byte[this.length];
      this.position = 0;
      int offset = 0;

      // Only the last chunk is partial: a 2500-byte stream ends with chunkCount 2 and read 452,
      // copying 1024 + 1024 + 452 bytes; an exact multiple of 1024 ends with an empty last chunk.
      for(int chunk = 0; chunk <= chunkCount; ++chunk) {
         int size;
         if(chunk == chunkCount) {
            size = read;
         } else {
            size = 1024;
         }

         System.arraycopy(chunks[chunk], 0, this.data, offset, size);
         offset += size;
      }

   }

   final boolean parseHeader() {
      // Skips the segment length word; the sample precision byte must be 8.
      this.readWord();
      if(this.readByte() != 8) {
         return false;
      } else {
         this.height = this.readWord();
         this.width = this.readWord();
         // A zero height or width rejects the header.
         if(this.height != 0 && this.width != 0) {
            this.componentCount = this.readByte();

            int index;
            for(int n = 0; n < this.componentCount; ++n) {
               // Component ids above 5 are rejected because components has 6 entries.
               if((index = this.readByte()) > 5) {
                  return false;
               }

               int sampling = this.readByte();
               int quantIndex = this.readByte();
               // The sampling byte holds the horizontal factor in its high nibble and the vertical
               // factor in its low nibble, e.g. 0x21 gives 2 by 1.
               this.components[index].horizontalSampling = sampling >> 4;
               this.components[index].verticalSampling = sampling & 15;
               this.components[index].quantTableIndex = quantIndex;
               if(this.components[index].horizontalSampling == 0 || this.components[index].verticalSampling == 0) {
                  return false;
               }

               if(this.maxHorizontalSampling < this.components[index].horizontalSampling) {
                  this.maxHorizontalSampling = this.components[index].horizontalSampling;
               }

               if(this.maxVerticalSampling < this.components[index].verticalSampling) {
                  this.maxVerticalSampling = this.components[index].verticalSampling;
               }
            }

            // Rounds up to whole MCUs of 8 times the largest factor: width 100 with factor 2 gives
            // (100 + 15) / 16 = 7 MCUs and a padded width of 7 * 2 << 3 = 112.
            this.mcusPerRow = (this.width + (this.maxHorizontalSampling << 3) - 1) / (this.maxHorizontalSampling << 3);
            this.mcusPerColumn = (this.height + (this.maxVerticalSampling << 3) - 1) / (this.maxVerticalSampling << 3);
            this.paddedWidth = this.mcusPerRow * this.maxHorizontalSampling << 3;
            this.paddedHeight = this.mcusPerColumn * this.maxVerticalSampling << 3;
            index = 0;

            while(index < this.componentCount) {
               try {
                  // One byte per padded pixel for each component; a component count above 5 runs
                  // past componentPixels, and the caught exception makes the header fail.
                  this.componentPixels[index] = new byte[this.paddedWidth * this.paddedHeight];
                  ++index;
               } catch (Exception e) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
      }
   }

   static int descale(int value, int shift) {
      // Shifts right with rounding to nearest: value 100 with shift 3 gives (100 + 4) >> 3 = 13.
      return value + (1 << shift - 1) >> shift;
   }

   /**
    * Limits a sample to the byte range 0..255.
    */
   static int clampToByte(int value) {
      if(value > 255) {
         value = 255;
      } else if(value < 0) {
         value = 0;
      }

      return value;
   }

   final void skip(int count) {
      // Clamps the cursor to 0..length, so a negative count cannot move it before the start.
      if(this.position + count >= this.length) {
         this.position = this.length;
      } else if(this.position + count < 0) {
         this.position = 0;
      } else {
         this.position += count;
      }
   }

   final int readByte() {
      // At the end of data it returns 0 and leaves the cursor where it is; otherwise the signed
      // byte is mapped to 0..255.
      if(this.position == this.length) {
         return 0;
      } else {
         int value;
         if((value = this.data[this.position]) < 0) {
            value += 256;
         }

         if(this.position + 1 <= this.length) {
            ++this.position;
         }

         return value;
      }
   }

   final int readWord() {
      // Big-endian: the high byte is read first, so bytes 0x01, 0x40 give 320; the XOR acts as OR
      // because the low byte stays below 256.
      return this.readByte() << 8 ^ this.readByte();
   }
}
