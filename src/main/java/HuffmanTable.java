/**
 * A JPEG Huffman table as a code tree of TreeNodes: geri is the 0 branch, ileri the 1 branch, and
 * a node with bostur set holds a symbol in sayi.
 */
public final class HuffmanTable
{
   // The symbol found by the last successful decode.
   static int symbol;
   private final TreeNode root = new TreeNode();
   private int code = -1;
   private int codeLength = 0;

   /**
    * Adds the next code of the given length. Called in the order the DHT segment lists the
    * symbols, so the codes come out canonical: each is the previous one plus one, shifted left by
    * the growth in length.
    */
   final void insert(int length, int symbol)
   {
      code = code + 1 << length - codeLength;
      codeLength = length;
      TreeNode node = root;
      for(int bit = length - 1; bit > 0; --bit)
      {
         if((code >> bit & 1) == 0)
         {
            if(node.geri == null) node.geri = new TreeNode();
            node = node.geri;
         }
         else
         {
            if(node.ileri == null) node.ileri = new TreeNode();
            node = node.ileri;
         }
      }
      if((code & 1) == 0) node.geri = new TreeNode(symbol);
      else node.ileri = new TreeNode(symbol);
   }

   /**
    * Reads one code from the scan bytes, most significant bit first, leaving the symbol in
    * symbol. Returns false at a marker, at the end of the bytes, or when the bits match no code
    * (the padding before a marker); the state then points at the next byte start.
    */
   final boolean decode(ScanState state)
   {
      TreeNode node = root;
      while(state.length > 0)
      {
         int current = state.buffer[state.offset];
         if(state.bitOffset == 0)
         {
            // A 0x00 after 0xFF is stuffing, not data.
            if(current == 0 && state.offset > 0 && state.buffer[state.offset - 1] == 255)
            {
               state.offset++;
               state.length--;
               continue;
            }
            // 0xFF followed by anything but 0x00 starts a marker.
            if(current == 255 && state.buffer[state.offset + 1] != 0) return false;
         }
         int bit = current >> 7 - state.bitOffset & 1;
         if(++state.bitOffset == 8)
         {
            state.bitOffset = 0;
            state.offset++;
            state.length--;
            // Skipped at once, so a refill of the buffer cannot separate it from its 0xFF.
            if(current == 255 && state.length > 0 && state.buffer[state.offset] == 0)
            {
               state.offset++;
               state.length--;
            }
         }
         node = bit == 0 ? node.geri : node.ileri;
         if(node == null)
         {
            if(state.bitOffset != 0)
            {
               state.bitOffset = 0;
               state.offset++;
               state.length--;
            }
            return false;
         }
         if(node.bostur)
         {
            HuffmanTable.symbol = node.sayi;
            return true;
         }
      }
      return false;
   }
}
