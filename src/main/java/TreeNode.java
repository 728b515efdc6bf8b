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

	public TreeNode(int sayi) {
		ileri = null;
		geri = null;
		bostur = true;
		this.sayi = sayi;
	}
}
