/**
 * Node with forward and backward links; only the int constructor sets sayi and bostur.
 */
public final class TreeNode {

	TreeNode ileri;
	TreeNode geri;
	boolean bostur;
	int sayi;

	public TreeNode() {
		ileri = null;
		geri = null;
		bostur = false;
	}

	public TreeNode(int i) {
		ileri = null;
		geri = null;
		bostur = true;
		sayi = i;
	}
}
