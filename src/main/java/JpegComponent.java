/**
 * One frame component of a JPEG: its sampling factors and the quantization table it uses.
 */
public final class JpegComponent
{
   int horizontalSampling;
   int verticalSampling;
   int quantTableIndex;
}
