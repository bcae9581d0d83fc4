package com.dradera.proivbus;

/**
 * Container object for message blocks returned from the WebSphere DraderaBus host
 */
public class DraderaBusReportBlock {

	/**
	 * Buffer sizes for messages from the WebSphere DraderaBus host.
	 */
	private static final int HEADER_SIZE = 4;
	/**
	 * Starting capacity for the data and surplus buffers. bufferCopy replaces a buffer with a
	 * larger one when an append would not fit.
	 */
	private static final int BUFFER_SIZE = 1024;



	/**
	 * Message block header and status flags from the WebSphere DraderaBus host.
	 */
	private int blockType;
	private int lineControl;
	private int dataLength;
    private byte blockHeader[] = new byte[HEADER_SIZE];
	private byte blockData[] = new byte[BUFFER_SIZE];
	private byte surplusData[] = new byte[BUFFER_SIZE];
	private int headerLength = 0;
	private int blockLength = 0;
	private int surplusLength = 0;
	private boolean hadHeader = false;
	private boolean blockStarted = false;
	private boolean blockFinished = false;


	/**
	 * DraderaBusReportBlock constructor comment.
	 */
	public DraderaBusReportBlock() {
		super();
	}


	/**
	 * DraderaBusReportBlock constructor comment.
	 * @param blockHeader blockHeader from the WebSphere DraderaBus host
	 */
	protected DraderaBusReportBlock(byte[] blockHeader) {
		this(blockHeader, null);
	}


	/**
	 * DraderaBusReportBlock constructor comment.
	 * @param blockHeader blockHeader from the WebSphere DraderaBus host
	 * @param data block data, or null for none
	 */
	protected DraderaBusReportBlock(byte[] blockHeader, byte[] data) {
		setBlockHeader(blockHeader);
		if (data != null) {
			setBlockData (data);
			}
	}



/**
 * Append data to a block buffer. If more space is required, expand the buffer.
 * @param input byte[] - Data to append
 * @param iptr int - Pointer to the start of the new data
 * @param buffer byte[] - Existing buffer
 * @param optr int - Pointer to the end of the existing data
 * @param len int - Data length
 */
private byte[] bufferCopy (
	byte[] input, int iptr,
	byte[] buffer, int optr, int len) {
	byte[] output = buffer;
	if ((buffer.length) < (optr + len)) {
		// The new buffer gets BUFFER_SIZE bytes of headroom past what is needed. For example, optr
		// 1000 and len 100 give 2124 bytes. Only the first optr bytes of the old buffer are
		// carried over.
		output = new byte[(optr + len) + BUFFER_SIZE];
	    System.arraycopy(buffer, 0, output, 0, optr);
	    }
	System.arraycopy(input, iptr, output, optr, len);
	return output;
	}


	/**
	 * Return the message block data from the WebSphere DraderaBus host. This will be
	 * not longer than dataLength (since there may be surplus data).
	 * @return byte[] blockData
	 */
	public byte[] getBlockData() {
		// Returns a copy trimmed to the bytes collected so far, not the whole backing buffer.
		byte[] workData = new byte [blockLength];
		System.arraycopy(blockData, 0, workData, 0, blockLength);
		return workData;
	}


	/**
	 * Return the message block header from the WebSphere DraderaBus host.
	 * @return byte[] blockHeader
	 */
	public byte[] getBlockHeader() {
		// Returns the array held by this block, not a copy. While a header is being collected,
		// receiveData writes into this same array.
		return blockHeader;
	}


	/**
	 * Return the block type from the block header
	 * @return int blockType
	 */
	public int getBlockType()  {
		return blockType;
	}


	/**
	 * Return the data length from the block header
	 * @return int dataLength
	 */
	public int getDataLength()  {
		return dataLength;
	}


	/**
	 * Return the line control byte from the block header
	 * @return int lineControl
	 */
	public int getLineControl()  {
		return lineControl;
	}


	/**
	 * Return a new block buffer. This will be empty, except for any data ahead of
	 * the next message block header.
	 * @return DraderaBusReportBlock newBlock
	 */
	protected DraderaBusReportBlock getNewBlock()  {
		DraderaBusReportBlock newBlock = new DraderaBusReportBlock();
		// Bytes left over from this block are fed to the new block as its first input, so they
		// become the start of its header.
		if (surplusLength > 0) {
			byte[] workData = new byte [surplusLength];
			System.arraycopy(surplusData, 0, workData, 0, surplusLength);
			newBlock.receiveData (workData, surplusLength);
			// Cleared so that the surplus is handed on only once.
			surplusLength = 0;
			}
		return newBlock;
	}


	/**
	 * Return any surplus data subsequent to a message block (that is, data ahead of
	 * the next block header.
	 * @return byte[] surplusData
	 */
	protected byte[] getSurplusData()  {
		byte[] workData = new byte [surplusLength];
		System.arraycopy(surplusData, 0, workData, 0, surplusLength);
		// Reading the surplus also discards it, so a second call returns an empty array.
		surplusLength = 0;
		return workData;
	}


	/**
	 * Return a flag indicating whether this block has received all of its data.
	 * @return boolean blockFinished
	 */
	public boolean hasBlockFinished()  {
		return blockFinished;
	}


	/**
	 * Return a flag indicating whether any data has been received for this block.
	 * @return boolean blockStarted
	 */
	public boolean hasBlockStarted()  {
		return blockStarted;
	}


	/**
	 * Receive binary data from the WebSphere DraderaBus host for this block.
	 * @param input byte[] - Data to be received
	 * @param len int - Length to receive
	 * @return boolean blockFinished
	 */
	protected boolean receiveData(byte[] input, int len) {
		int datLen;

		// An empty read changes nothing, not even the started flag.
		if (len == 0) {
			return false;
			}

		if (DraderaBusControlSession.debugFlag) {
			System.out.println("DraderaBusReportBlock receiveData entry");		//DEBUG
			System.out.println("  length="         + len);
			System.out.println("  blockStarted="   + blockStarted);
			System.out.println("  hadHeader="      + hadHeader);
			System.out.println("  dataLength="     + dataLength);
			System.out.println("  blockLength="    + blockLength);
			}
		blockStarted = true;

		if (!hadHeader) {										//Have not received a block header yet ?
			// A header may arrive split across several reads. Its bytes build up in blockHeader
			// until all four have arrived.
			if (headerLength + len < HEADER_SIZE) {             //Collect the first part of this block header ?
				System.arraycopy(input, 0, blockHeader, headerLength, len);
				headerLength  += len;
				return false;
				}
			if (headerLength + len == HEADER_SIZE) {            //Collect this block header ?
				System.arraycopy(input, 0, blockHeader, headerLength, len);
				setBlockHeader(blockHeader);
				headerLength = HEADER_SIZE;
				hadHeader    = true;
				return false;
				}
			// For example, with 3 header bytes already held and a 5-byte read, 1 byte completes
			// the header and the other 4 are passed back in as data.
			if (headerLength + len > HEADER_SIZE) {             //Collect this block header and pass on the rest
				int headerRest = HEADER_SIZE - headerLength;
				System.arraycopy(input, 0, blockHeader, headerLength, headerRest);
				setBlockHeader(blockHeader);
				headerLength = HEADER_SIZE;
				hadHeader    = true;
				byte dataRest[] = new byte[len - headerRest];
				System.arraycopy(input, headerRest, dataRest, 0, len - headerRest);
				return receiveData(dataRest, dataRest.length);
				}
			}

		else {                                                  //Have already received the block header
			// Number of data bytes this block still expects according to its header.
			datLen   = dataLength - blockLength;				//Get data length to go
			if (len <= datLen) {								//If all of this data is for this block
				blockData  = bufferCopy (input,  0, blockData,  blockLength,   len);
				blockLength  += len;
				}
			else {												//Otherwise
				blockData    = bufferCopy (input,  0, blockData,    blockLength,   datLen);
				blockLength  += datLen;
				// Bytes past the end of this block belong to the next one and are held until
				// getNewBlock or getSurplusData takes them.
				surplusData  = bufferCopy (input, datLen, surplusData,  surplusLength, len - datLen);
				surplusLength += len - datLen;
				}
			// A block is finished only when exactly dataLength bytes have arrived.
			if (blockLength == dataLength) {
				blockFinished = true;
				return true;
				}
			return false;
			}

		return false;
		}


	/**
	 * Set the block data
	 * @param blockData byte[] blockData
	 */
	public void setBlockData (byte[] blockData)  {
		this.blockData = blockData;
		// The given array is used as the buffer itself, and the whole array counts as received
		// data.
		this.blockLength = blockData.length;
	}


	/**
	 * Set the block header byte array (this also sets the type, length and control fields)
	 * @param blockHeader byte[] blockHeader
	 */
	public void setBlockHeader(byte[] blockHeader) {
		this.blockHeader  = blockHeader;
		// Java bytes are signed, so header values 0x80 to 0xFF give negative blockType and
		// lineControl values.
		this.blockType    = blockHeader[0];
		this.lineControl  = blockHeader[1];
		// The length is read big-endian and unsigned from bytes 2 and 3, range 0 to 65535. For
		// example, 0x01 0x02 gives 258.
		this.dataLength   = (((blockHeader[2] & 0xFF) << 8) |
		                    (blockHeader[3] & 0xFF));
		}


	/**
	 * Set the block type integer
	 * @param blockType int blockType
	 */
	public void setBlockType(int blockType) {
		this.blockType = blockType;
	}


	/**
	 * Set the data length integer
	 * @param dataLength int dataLength
	 */
	public void setDataLength(int dataLength)  {
		this.dataLength = dataLength;
	}


	/**
	 * Set the line control integer
	 * @param lineControl int lineControl
	 */
	public void setLineControl(int lineControl)  {
		this.lineControl = lineControl;
	}
}
