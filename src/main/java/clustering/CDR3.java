/*
 * Holds one parsed sequence record: its identifier, V/D/J gene names, CDR3 string and length, the
 * segment sequences between them, three mutation fields and an original string, all fixed at
 * construction and read through getters.
 */
package clustering;

class CDR3 {
	private String seqID;
	private String IGHVName;
	private String IGHDName;
	private String IGHJName;
	private String CDR3;
	private int CDR3length;
	private String IGHVSeq;
	private String N1Seq;
	private String IGHDSeq;
	private String N2Seq;
	private String IGHJSeq;
	
	private String VMut;
	private String DMut;
	private String JMut;
	
	
	private String original;
	
	
	
	public CDR3(String seqID, String IGHVName, String IGHDName,
			String IGHJName, String CDR3, int CDR3length, String IGHVSeq, String N1Seq, String IGHDSeq, 
			String N2Seq, String IGHJSeq, String VMut , String DMut, String JMut, String original){
		this.seqID = seqID;
		this.IGHVName = IGHVName;
		this.IGHDName = IGHDName;
		this.IGHJName = IGHJName;
		this.CDR3 = CDR3;
		this.CDR3length = CDR3length;
		this.IGHVSeq = IGHVSeq;
		this.N1Seq = N1Seq;
		this.IGHDSeq = IGHDSeq;
		this.N2Seq = N2Seq;
		this.IGHJSeq = IGHJSeq;
		this.VMut = VMut;
		this.DMut = DMut;
		this.JMut = JMut;
		this.original = original;
	}

	public String getSeqID(){
		return seqID;
	}
	
	public String getIGHVName(){
		return IGHVName;
	}
	
	public String getIGHDName(){
		return IGHDName;
	}
	
	public String getIGHJName(){
		return IGHJName;
	}
	
	public String getCDR3(){
		return CDR3;
	}
	
	
	public int getCDR3length(){
		return CDR3length;
	}
		
	public String getVSeq(){
		return IGHVSeq;
	}
	
	/**
	 * Segment getters return toCharArray copies, so callers may change the array without touching
	 * the stored string; a null segment throws NullPointerException.
	 */
	public char[] getN1Seq(){
		return this.N1Seq.toCharArray();
	}
	
	public char[] getDSeq(){	
		return this.IGHDSeq.toCharArray();
	}
	
	public char[] getN2Seq(){
		
		return this.N2Seq.toCharArray();
	}
	
	public char[] getJSeq(){
		
		return this.IGHJSeq.toCharArray();
	}

	public String getVMut() {
		return VMut;
	}
	
	
	/**
	 * D and J mutation fields are stored as text and parsed on every call, so a non-numeric or
	 * null value throws NumberFormatException here rather than at construction; the V mutation
	 * field is returned as raw text.
	 */
	public int getDMut(){
		return Integer.parseInt(DMut);
	}
	
	public int getJMut(){
		return Integer.parseInt(JMut);
		
	}
	
	
	public String getOriginal(){
		return this.original;
	}
	
	
}
