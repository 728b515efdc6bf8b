import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class HighScoreLoader implements Runnable
{
	private final HighScoreCanvas2 owner;

	HighScoreLoader(HighScoreCanvas2 owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		// The record text holds entries of the form "flag|name|letters|score=". Each pass cuts one
		// entry off the front and splits it on '|'.
		for (int i = 0; i < HighScoreCanvas2.getPageSize(owner); i++)
		{
			String temp = HighScoreCanvas2.getLinkRecord(owner).substring(0, HighScoreCanvas2.getLinkRecord(owner).indexOf("="));
			HighScoreCanvas2.setLinkRecord(owner, HighScoreCanvas2.getLinkRecord(owner).substring(HighScoreCanvas2.getLinkRecord(owner).indexOf("=") + 1, HighScoreCanvas2.getLinkRecord(owner).length()));
			HighScoreCanvas2.getCountry(owner)[i] = Integer.parseInt(temp.substring(0, temp.indexOf("|")));
			String temp2 = temp.substring(temp.indexOf("|") + 1, temp.length());
			HighScoreCanvas2.getNames(owner)[i] = temp2.substring(0, temp2.indexOf("|"));
			String temp3 = temp2.substring(temp2.indexOf("|") + 1, temp2.length());
			HighScoreCanvas2.getSt(owner)[i] = temp3.substring(0, temp3.indexOf("|"));
			String temp4 = temp3.substring(temp3.indexOf("|") + 1, temp3.length());
			HighScoreCanvas2.getLn(owner)[i] = temp4.substring(0, temp4.length());
			// Scores are stored offset by 10000. They are shown as five digits, so a stored 10042
			// shows as "00042", and any value at or below the offset shows as "00000".
			int digit1 = Integer.parseInt(HighScoreCanvas2.getLn(owner)[i]) - 10000;
			String digit = new StringBuffer().append("").append(digit1).toString();
			if (digit1 < 10000) digit = new StringBuffer().append("0").append(digit1).toString();
			if (digit1 < 1000) digit = new StringBuffer().append("00").append(digit1).toString();
			if (digit1 < 100) digit = new StringBuffer().append("000").append(digit1).toString();
			if (digit1 < 10) digit = new StringBuffer().append("0000").append(digit1).toString();
			if (digit1 <= 0) digit = "00000";
			HighScoreCanvas2.getDisplayRecords(owner)[i] = new StringBuffer().append(HighScoreCanvas2.getNames(owner)[i]).append("..").append(digit).toString();
		}
		try
		{
			owner.rs = RecordStore.openRecordStore("Rekorlar", false);
			for (int i = 0; i < HighScoreCanvas2.getPageSize(owner); i++)
			{
				// Each entry is written back without separators to record i + 1, because record
				// IDs start at 1. A "00000" score is replaced by the fixed blank entry.
				String text = new StringBuffer().append("").append(HighScoreCanvas2.getCountry(owner)[i]).append(HighScoreCanvas2.getNames(owner)[i]).append(HighScoreCanvas2.getSt(owner)[i]).append(HighScoreCanvas2.getLn(owner)[i]).toString();
				if (HighScoreCanvas2.getLn(owner)[i].equals("00000")) text = "2           00000";
				byte bytes[] = text.getBytes();
				owner.rs.setRecord(i + 1, bytes, 0, bytes.length);
			}
			owner.rs.closeRecordStore();
		}
		catch (RecordStoreException ex2)
		{
			System.out.println(new StringBuffer().append("error4:").append(ex2).toString());
		}
		owner.repaint();
		owner.serviceRepaints();
	}
}
