/**
 * Plain holder of values with a count and the block width and height.
 */
public final class ScanBuffer
{
   int[] values;
   int count;
   int blockWidth;
   int blockHeight;
}
