/**
 * Plain holder of the scan bytes with the read offset, the bit offset in that byte and the count
 * of bytes left.
 */
public final class ScanState
{
   int[] buffer;
   int offset;
   int bitOffset;
   int length;
}
