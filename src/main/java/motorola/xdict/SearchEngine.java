/*
 * Looks up words in a dictionary file opened as a classpath resource, whose path mappingDict picks
 * from the query's language and first character. Open(true) parses a 52-byte header giving the
 * offsets of the index, word-list and data regions. GetIndexByStr then uses the index to read one
 * word-list block and find the query's record, leaving the definition's position and length in
 * shared fields for the no-argument GetExplainByIndex to read. GetCloseIdxByIndex fills ReadInfo
 * slots with neighbouring records for browsing. The resource stream only moves forward, so reads
 * at nonzero offsets reopen it and skip from byte 0.
 */
package motorola.xdict;

import java.io.InputStream;

/**
 * Negative codes mark errors, so search methods can return either a code or a nonnegative file
 * offset in one value.
 */
class SearchEngine 
{
//---------------Error code---------------------------
    public static int EDictNotIndex = -5;               //No Index
    public static int EDictOutOfMemory = -4;            //Error
    public static int EDictBadDatabase = -3;            //Dictionary is bad
    public static int EDictNotFound = -2;               //Word not found;
    public static int EDictInvalidIndex = -1;           //Invalid index
    public static int EDictNoError = 0;                 //No error

//---------------Result Code---------------------------
    public static int  EDictExactMatch = EDictNoError;  //Exactly matched
    public static int  EDictCloseMatch = 1;             //not match exactly
    
//---------------Dictionary Manager---------------------
    private boolean m_bDictionaryOpened;                //This is the flare of open status of the  dictionary.
    public InputStream m_hDictionaryFile;               //This is the handle of the dictionary file.
    public XD_DictionaryHeader m_DictionaryHeader;      //This is the information of the dictionary header.
    /**
     * Absolute file offset of the current definition: the record's data offset plus the header's
     * lDataOffset. GetIndexByStr sets it and GetExplainByIndex() reads from it.
     */
    public int g_nWordDataOffset;                       //This is the offset of word definition.
    /**
     * Length in bytes of the current definition; 256 is used where no following record bounds it.
     */
    public int g_nWordExplainLen;                       //This is the length of word definition.
    private String aPathName = null;                   //This is the mapping path name of the DICTIONARY.
    /**
     * Only bytes 20 to 47 of the header are parsed, as seven 4-byte fields.
     */
    public static int HEADER_LENGTH = 52;               //This is the integer of dictionary header length.
    /**
     * Reset to null at the start of each search; holds a matched word, in most branches only when
     * it sorts after the query.
     */
    public String g_getString = null;

//---------------Constructor----------------------------

    public SearchEngine(String lpPathName)
    {
        aPathName = lpPathName;
        m_bDictionaryOpened = false;
        m_DictionaryHeader = new XD_DictionaryHeader();
    }

    /**
     * Reopens when already open, so the stream always starts again at byte 0.
     */
    public long Open(boolean bReadHeader)
    {
        if (m_bDictionaryOpened) CloseDictionary(); 
        return OpenDictionary(bReadHeader);
    }

    public void Close()
    {
        CloseDictionary();
    }
    
    public int getWordCount()
    {
        if (m_DictionaryHeader == null) m_DictionaryHeader.lWordCount = -1;
        return m_DictionaryHeader.lWordCount;
    }
    
    /**
     * Returns 1 after reopening, -1 if reopening fails, and 0 when no stream was ever opened.
     * CloseDictionary does not null the handle, so after the first Open this always reopens. It
     * rewinds the forward-only stream, and the header is reread only when bReadHeader is true.
     */
    public int Reset(boolean bReadHeader)
    {
        if(m_hDictionaryFile != null)
        {
            Close();
            if(Open(bReadHeader) != EDictNoError)
            {
                System.out.println("The dictionary is error!");
                return -1;
            }
            return 1;
        }
        return 0;
    }

    private int OpenDictionary(boolean bReadHeader)
    {
        byte[] lpBuffer;

        try
        {
            // A path starting with "/", as mappingDict builds, is resolved from the classpath root
            // rather than from this class's package.
            m_hDictionaryFile = this.getClass().getResourceAsStream(aPathName);
            if (m_hDictionaryFile == null) return EDictNotFound;
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
            return EDictNotFound;
        }

        // Set before the header read because ReadDictionary refuses to read unless the dictionary
        // is marked open.
        m_bDictionaryOpened = true;

        // Without bReadHeader the header is not read, and the fields from any earlier parse remain.
        if(!bReadHeader) return EDictNoError;

        lpBuffer = new byte[HEADER_LENGTH];

        // Offset 0 makes ReadDictionary read from the current position, which is byte 0 of the
        // freshly opened stream.
        int lRet = ReadDictionary(0, HEADER_LENGTH, lpBuffer);

        if(lRet != EDictNoError)
        {
            CloseDictionary();
            return lRet;
        }

        // A parse exception is only printed; the method still reports success and unparsed fields
        // keep their earlier values.
        try
        {
            m_DictionaryHeader.lMaxWordLength = KByteStream.toInt(lpBuffer,
                                                                  20, 4);
            m_DictionaryHeader.lIndexOffset = KByteStream.toInt(lpBuffer,
                                                                  24, 4);
            m_DictionaryHeader.lIndexLength = KByteStream.toInt(lpBuffer,
                                                                  28, 4);
            m_DictionaryHeader.lWordListOffset = KByteStream.toInt(lpBuffer,
                                                                 32, 4);
            m_DictionaryHeader.lWordListLength = KByteStream.toInt(lpBuffer,
                                                                 36, 4);
            m_DictionaryHeader.lDataOffset = KByteStream.toInt(lpBuffer,
                                                                 40, 4);
            m_DictionaryHeader.lDataLength = KByteStream.toInt(lpBuffer,
                                                                 44, 4);
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        
        return EDictNoError;
    }

//Dictionary Index read function
    public byte[] ReadDictIndex()
    {
        if (!m_bDictionaryOpened) return null;
        int nLength = m_DictionaryHeader.lWordListOffset
                        - m_DictionaryHeader.lIndexOffset;
        byte[] lpBuffer = new byte[nLength];

        if (lpBuffer == null) return null;
        if (ReadDictionary(m_DictionaryHeader.lIndexOffset, 
                                nLength, lpBuffer) != EDictNoError) return null;
        Close();
        Reset(false);
        return lpBuffer;
    }

    /**
     * Returns EDictNoError even if the stream ends before length bytes arrive; bytes not filled
     * keep their earlier contents.
     */
    private int ReadDictionary(long offset, long length, byte[] lpBuffer)
    {
        if(m_bDictionaryOpened)
        {
            try
            {
                // The stream only moves forward, so any read at a nonzero offset first reopens the
                // resource through Reset(false) and then skips from byte 0. Offset 0 reads from
                // wherever the stream currently stands. Skip and read may give less than asked, so
                // both repeat until the count is reached or the stream ends.
                if(offset != 0)
                {
                    Reset(false);
                    long nSkip;
                    while(offset > 0 && (nSkip = m_hDictionaryFile.skip(offset)) > 0)
                    {
                        offset -= nSkip;
                    }
                }
                int nRead = 0;
                int nCount;
                while(nRead < length && (nCount = m_hDictionaryFile.read(lpBuffer, nRead, (int)length - nRead)) > 0)
                {
                    nRead += nCount;
                }
            }
            catch(Exception e)
            {
                System.out.println(e.toString());
                return EDictBadDatabase;
            }

            return EDictNoError;
        }
        return EDictBadDatabase;
    }

    /**
     * The handle is closed but kept, which lets Reset tell a dictionary that was opened before
     * from one never opened.
     */
    private void CloseDictionary()
    {
        if(m_bDictionaryOpened)
        {
            try
            {
                if(m_hDictionaryFile != null)
                {
                    m_hDictionaryFile.close();
                }
            }
            catch(Exception e)
            {
                System.out.println(e.toString());
            }
        }
        m_bDictionaryOpened = false;
    }
    
    //search engine
    
    public long GetIndexByStr(String word,int nType)
    {
        if (!m_bDictionaryOpened) return EDictBadDatabase;
        g_getString = null;
        int nWordLength = word.length();
        XD_IndexItem s_CurrIndex = new XD_IndexItem();
        char[] strWord = word.toCharArray();
        
        switch(nWordLength)
        {
            case 0:
                s_CurrIndex.wIndex[0] = 0;
                s_CurrIndex.wIndex[1] = 0;
                break;
            case 1:
                s_CurrIndex.wIndex[0] = strWord[0];
                s_CurrIndex.wIndex[1] = 0;
                break;
            default:
                s_CurrIndex.wIndex[0] = strWord[0];
                s_CurrIndex.wIndex[1] = strWord[1];
                break;
        }

        byte[] lpIndexData = ReadDictIndex();

        // Index items are 8 bytes: a 4-byte key of two chars and a 4-byte word-list offset. The
        // last item is never a candidate and only bounds the block before it; a 40-byte index
        // gives 5 items, and i runs 0 to 3.
        int nItemCnt = lpIndexData.length / 8 - 1;
        int nOffset = 0;
        int nWordListOffset = 0;
        int lWordListLength = 0;
        int lNextWordListOffset = 0;
        boolean bFoundWord = false;
        int nExplainIndexOffset = 0;
        int nExplainLength = 0;

        for(int i = 0; i < nItemCnt; ++i)
        {
            char[] cIndexKey = KByteStream.toCharArray(lpIndexData, i*8, 4);
            // The first item whose two key chars do not sort before the search key selects the
            // word-list block.
            if (cIndexKey[0] > s_CurrIndex.wIndex[0] || (cIndexKey[0] == s_CurrIndex.wIndex[0] && cIndexKey[1] >= s_CurrIndex.wIndex[1]))
            {
                nWordListOffset = KByteStream.toInt(lpIndexData, i*8 + 4, 4);
                // The block length is the next item's offset minus this one. For Chinese, item
                // i+2 also bounds the following block, which is read when the match is the block's
                // last record.
                lNextWordListOffset = KByteStream.toInt(lpIndexData, (i+1)*8 + 4, 4);
                
                // The index holds offsets relative to the word-list region, so the header's
                // lWordListOffset makes them absolute.
                nOffset = m_DictionaryHeader.lWordListOffset + nWordListOffset;
                lWordListLength = lNextWordListOffset - nWordListOffset;
                bFoundWord = true;
                if(nType == xdict.LANG_CHINESE)
                {
                    nExplainIndexOffset = KByteStream.toInt(lpIndexData, (i+2)*8 + 4, 4);
                    nExplainLength =  nExplainIndexOffset - lNextWordListOffset;
                }
                break;
            }
            else if ((cIndexKey[0] < s_CurrIndex.wIndex[0] || cIndexKey[1] < s_CurrIndex.wIndex[1]) && i == (nItemCnt - 1))
            {
                break;
            }
        }
        // No index key sorts at or after the query's key, so no block can hold it.
        if (bFoundWord == false) return EDictNotIndex;
        byte[] lpWordList = new byte[lWordListLength];
        if (ReadDictionary(nOffset, lWordListLength, lpWordList) != EDictNoError) 
            return EDictBadDatabase;
        int nReadLength = 0;
        int nReadnext = 0;
        int nExplainOffset = 0;
        int nCompareOffset = nOffset;
        char[] cCurWord = null;
        boolean  bFound = false;
        while(true)
        {
            cCurWord = KByteStream.toCharArray(lpWordList, nReadLength);
            // Skips the word's chars and its 2-byte end, leaving nReadLength at the record's
            // 4-byte data offset.
            nReadLength += (cCurWord.length * 2 + 2);
            // Chinese words are compared char by char; other languages use String.compareTo on the
            // whole word.
            if(nType == xdict.LANG_CHINESE)
            {
                int nlen = 0;
                if(strWord.length >= cCurWord.length)
                {
                    nlen = cCurWord.length;
                }
                else
                {
                    nlen = strWord.length;
                }
                
                // The first differing char decides; when all compared chars are equal, the longer
                // word sorts after.
                for(int j = 0; j < nlen; j++)
                {
                    if( cCurWord[j] >= strWord[j] )
                    {
                        bFound = cCurWord[j] > strWord[j] || cCurWord.length >= strWord.length;
                        if( cCurWord[j] > strWord[j] ) break;
                    }
                    else
                    {
                        bFound = false;
                        break;
                    }
                }
                if(bFound)
                {
                    String ssCur = new String(cCurWord);
                    if(ssCur.compareTo(word) > 0 )
                    {
                        g_getString = ssCur;
                    }
                    // nReadLength minus the word part is the record's start in the block, so
                    // nCompareOffset becomes the record's absolute file offset.
                    nCompareOffset += nReadLength - ( cCurWord.length * 2 + 2);
                    nExplainOffset = KByteStream.toInt(lpWordList, nReadLength, 4);
                    nReadLength += 4;
                    // Reaching the block's end means the matched record was the last one, and its
                    // length must come from the next block.
                    if(nReadLength >= lpWordList.length)
                    {
                        // The next entry lies past this word list block, so read its offset from the following block
                        byte[] lpExplain = new byte[nExplainLength];
                        // The next block starts right after this one, and its first record's data
                        // offset ends the current definition.
                        if (ReadDictionary(nOffset + lWordListLength, nExplainLength, lpExplain) 
                                     != EDictNoError) 
                            return EDictBadDatabase;
                        int nReadName = 0;
                        cCurWord = KByteStream.toCharArray(lpExplain,nReadName);
                        nReadName += (cCurWord.length * 2 + 2);
                        g_nWordExplainLen =  KByteStream.toInt(lpExplain, 
                                            nReadName, 4) - nExplainOffset;
                                               
                        g_nWordDataOffset = nExplainOffset + m_DictionaryHeader.lDataOffset;
                        break;
                    }
                    else
                    {
                        // In this branch g_getString is set to the matched word even on an exact
                        // match.
                        g_getString = new String(cCurWord);
                        // The next record in the block gives the end of this definition.
                        cCurWord = KByteStream.toCharArray(lpWordList, nReadLength);
                        g_nWordExplainLen = KByteStream.toInt(lpWordList,
                                            nReadLength + cCurWord.length * 2 + 2, 4) - nExplainOffset;
                                               
                        g_nWordDataOffset = nExplainOffset + m_DictionaryHeader.lDataOffset;
                        break;
                    }
                }
                else
                {
                    nReadLength += 4;
                }
            }
            else
            {
                // For example, with records "cab", "car", "cat" and query "cap": "cab" sorts
                // before it and is skipped (12 bytes). "car" matches, so g_getString is "car" and
                // the return value is nOffset + 12.
                String ssCur = new String(cCurWord);
                if(ssCur.compareTo(word) >= 0 )
                {
                    bFound = true;
                    
                    if(ssCur.compareTo(word) > 0 )
                    {
                        g_getString = ssCur;
                    }
                    nCompareOffset += nReadLength - ( cCurWord.length * 2 + 2);
                    nExplainOffset = KByteStream.toInt(lpWordList, nReadLength, 4);
                    nReadLength += 4;

                    // The last record in the block has no following data offset, so a fixed 256
                    // bytes is assumed.
                    if(lWordListLength == nReadLength)
                    {
                        g_nWordExplainLen = 256;
                     }
                    else
                    {
                        nReadnext = nReadLength;
                        cCurWord = KByteStream.toCharArray(lpWordList, nReadnext);
                        nReadnext += (cCurWord.length * 2 + 2);
                        g_nWordExplainLen =  
                        KByteStream.toInt(lpWordList, nReadnext, 4) - nExplainOffset;
                    }
                    
                    g_nWordDataOffset = nExplainOffset + m_DictionaryHeader.lDataOffset;
                    break;
                }
                else
                {
                    nReadLength += 4;
                    // No word in the block sorts at or after the query, so its last record is
                    // taken as the close match with a 256-byte definition.
                    if(lWordListLength == nReadLength)
                    {
                        bFound = true;
                        g_getString = ssCur;
                        g_nWordExplainLen = 256;
                        g_nWordDataOffset = KByteStream.toInt(lpWordList, nReadLength - 4, 4)
                                            + m_DictionaryHeader.lDataOffset;
                        break;
                    }
                } 
            }
        }
        // A found record's offset is nonnegative, which separates it from the negative
        // EDictNotFound.
        if(bFound)
        {
            return nCompareOffset;
        }
        else
        {
            return EDictNotFound;
        }
    }
    
    /**
     * Holds the word chosen by the last GetIndexByStr; see g_getString.
     */
    public String getString()
    {
        return g_getString;
    }

    /**
     * Fills up to nWordInfoCount ReadInfo slots with consecutive word-list records. Direction 1
     * starts at file offset lOffset and direction 0 ends just before it. It returns the loop count
     * reached. lOffset must lie before the data region, such as a value returned by GetIndexByStr.
     */
    public long GetCloseIdxByIndex(long lOffset, int nWordInfoCount, 
                                       ReadInfo[] m_ReadInfo, int nDirection)
    {
        Reset(false);
        long lRet = -1;
        if (!m_bDictionaryOpened) return EDictBadDatabase;
        if (lOffset < 0 || lOffset >= m_DictionaryHeader.lDataOffset) 
        {
            return EDictInvalidIndex;
        }
        // Each record takes at most (lMaxWordLength + 3) * 2 bytes: its chars, a 2-byte end and a
        // 4-byte offset. One extra record is read so the last slot's length can come from the next
        // offset; with max length 20 and 5 slots this is 6 * 23 * 2 = 276 bytes.
        long nReadLength = (nWordInfoCount + 1)
                                * (m_DictionaryHeader.lMaxWordLength + 3) * 2;
        byte[] lpBuffer = null;
        int nFind = 0;
        long nWordListOffset;
        if(nDirection == 1)
        {
            nWordListOffset = lOffset - m_DictionaryHeader.lWordListOffset;
            // The read is clamped so it does not pass the end of the word-list region.
            if (nWordListOffset + nReadLength > m_DictionaryHeader.lWordListLength) 
            {
                nReadLength = m_DictionaryHeader.lWordListLength - nWordListOffset;
            }   
            lpBuffer = new byte[(int)nReadLength];
            if (lpBuffer == null) return EDictOutOfMemory;
        
            if ((lRet = ReadDictionary(lOffset, nReadLength, lpBuffer)) 
                                                    != EDictNoError) 
            {
                return lRet;
            }

            int lOffsetTemp = 0;
            int lPreDataOffset = 0;
            // Runs one step past nWordInfoCount. That extra record fills no slot and only supplies
            // the data offset that ends the previous slot's definition.
            for (nFind=0; nFind <= nWordInfoCount; nFind++)
            {
                if (nFind != nWordInfoCount) m_ReadInfo[nFind].wordListOffset = 
                                        nWordListOffset + lOffsetTemp 
                                        + m_DictionaryHeader.lWordListOffset;
                char[] cCurWord = KByteStream.toCharArray(lpBuffer, lOffsetTemp);
                // An empty word marks the end of the records, so the previous slot's length falls
                // back to 256.
                if(cCurWord.length == 0)
                {
                    m_ReadInfo[nFind - 1].dataLength = 256;
                    break;
                }
                else
                {
                    if (nFind != nWordInfoCount) m_ReadInfo[nFind].word = 
                                                    new String(cCurWord);
                }
                lOffsetTemp += (cCurWord.length * 2 + 2);

                int lNextDataTemp = KByteStream.toInt(lpBuffer, lOffsetTemp, 4);
                if (nFind > 0) 
                   m_ReadInfo[nFind-1].dataLength = lNextDataTemp-lPreDataOffset;

                lPreDataOffset = lNextDataTemp;
                lOffsetTemp += 4;

                if (lOffsetTemp < 1 || lOffsetTemp >= nReadLength) break;
                if (nFind != nWordInfoCount)
                    m_ReadInfo[nFind].dataOffset = 
                                        lPreDataOffset + m_DictionaryHeader.lDataOffset;
            }
        }
        else if(nDirection == 0)
        {
            // Reads the nReadLength bytes that end at lOffset, clamped to the start of the
            // word-list region.
            nWordListOffset = lOffset-m_DictionaryHeader.lWordListOffset - nReadLength;
            if(nWordListOffset < 0)
            {
                nWordListOffset = 0;
            }
            lpBuffer = new byte[(int)nReadLength];
            if (lpBuffer == null) return EDictOutOfMemory;
            if ((lRet = ReadDictionary(nWordListOffset + m_DictionaryHeader.lWordListOffset, 
                                        nReadLength, lpBuffer)) != EDictNoError) 
                                        return lRet;
            // When clamped, the buffer starts at the first record and is parsed forward like
            // direction 1, so the slots begin at the list's start rather than ending at lOffset.
            if (nWordListOffset == 0)
            {
                int lOffsetTemp = 0;
                int lPreDataOffset = 0;
                for (nFind=0; nFind <= nWordInfoCount; nFind++)
                {
                    if (nFind != nWordInfoCount) m_ReadInfo[nFind].wordListOffset = 
                                                    lOffsetTemp + m_DictionaryHeader.lWordListOffset;
                    char[] cCurWord = KByteStream.toCharArray(lpBuffer, lOffsetTemp);
                    if(cCurWord.length == 0)
                    {
                        m_ReadInfo[nFind - 1].dataLength = 256;
                        break;
                    }
                    else
                    {
                        if (nFind != nWordInfoCount) m_ReadInfo[nFind].word = 
                                                        new String(cCurWord);
                    }
                    lOffsetTemp += (cCurWord.length * 2 + 2);

                    int lNextDataTemp = KByteStream.toInt(lpBuffer, lOffsetTemp, 4);
                    if (nFind > 0) m_ReadInfo[nFind-1].dataLength = lNextDataTemp - lPreDataOffset;

                    lPreDataOffset = lNextDataTemp;
                    lOffsetTemp += 4;

                    if (lOffsetTemp < 1 || lOffsetTemp >= nReadLength) break;

                    if (nFind != nWordInfoCount) m_ReadInfo[nFind].dataOffset = 
                                    lPreDataOffset + m_DictionaryHeader.lDataOffset;
                }
            }
            else
            {
                // Walk backwards from the end of the buffer
                int lOffsetTemp = (int)nReadLength;
                int lPreDataOffset = 0;

                for (nFind=0; nFind < nWordInfoCount; nFind++)
                { 
                    // The buffer end corresponds to lOffset, so buffer positions map back to file
                    // positions this way; the record that ends at lOffsetTemp starts its word, 0 char
                    // and offset before it. Slots fill from last to first, keeping entries in file
                    // order.
                    char[] cCurWord = KByteStream.findPrevWord(lpBuffer, lOffsetTemp);
                    m_ReadInfo[nWordInfoCount - nFind - 1].wordListOffset = lOffset + lOffsetTemp - nReadLength - (cCurWord.length * 2 + 6);
                    lOffsetTemp -= 4;
                    if(cCurWord.length == 0)
                    {
                        m_ReadInfo[nWordInfoCount - nFind - 1].dataLength = 256;
                        break;
                    }
                    else
                        m_ReadInfo[nWordInfoCount - nFind - 1].word = new String(cCurWord);

                    int lNextDataTemp = KByteStream.toInt(lpBuffer, lOffsetTemp, 4);
                    // The record just before lOffset has no later record in the buffer, so its
                    // length uses slot 0's dataOffset as it stood on entry. That slot must already
                    // hold the absolute data offset of the record at lOffset.
                    if (nFind == 0) 
                    {
                        m_ReadInfo[nWordInfoCount - nFind - 1].dataLength = 
                                (m_ReadInfo[0].dataOffset - lNextDataTemp) 
                                            - m_DictionaryHeader.lDataOffset;
                    }
                    else 
                    {
                        m_ReadInfo[nWordInfoCount - nFind - 1].dataLength = 
                                                    lPreDataOffset-lNextDataTemp;
                    }

                    lPreDataOffset = lNextDataTemp;
                    lOffsetTemp -= (cCurWord.length * 2 + 2);

                    if (lOffsetTemp < 1 || lOffsetTemp >=nReadLength) break;

                    m_ReadInfo[nWordInfoCount - nFind - 1].dataOffset = 
                                        lPreDataOffset + m_DictionaryHeader.lDataOffset;
                }
            }
        }
        return nFind;
    }

    /**
     * Reads the definition found by the last GetIndexByStr; a stored length of 0 becomes 256, and
     * that value is written back to the field.
     */
    public char[] GetExplainByIndex()
    {
        int nReadLength ;
        if(g_nWordExplainLen == 0)
        { 
        	nReadLength = g_nWordExplainLen = 256;
        }
        else
        {
            nReadLength = g_nWordExplainLen;
        }
        byte[] lpBuffer = new byte[nReadLength];
        if (lpBuffer == null) return null;
        if (ReadDictionary(g_nWordDataOffset, nReadLength, lpBuffer) != EDictNoError) return null;
        return KByteStream.toCharArray(lpBuffer, 0,nReadLength);
    }
    
    /**
     * Reads count bytes at an absolute file offset, such as a ReadInfo slot's dataOffset and
     * dataLength, printing the count and the read result.
     */
    public char[] GetExplainByIndex(long offset,int count)
    {
        byte[] lpBuffer = new byte[count];
        System.out.println(count);
        
        if (lpBuffer == null) return null;      
        int nRet = ReadDictionary(offset, count, lpBuffer);
        System.out.println(nRet);
        if (nRet != EDictNoError) return null;
        return KByteStream.toCharArray(lpBuffer, 0,count);
    }
    
    /**
     * Ten boundary strings: mappingDict places a Chinese query between two neighbours to choose
     * one of ten dictionary files.
     */
    private static String[] strCEList = {"一", "凉", "叙", "墓", "应", "拦", "期", "灌", "羔", "踩"};
    /**
     * Select dictionary file path name.
     * @param lpInfo mapping information
     * @return dictionary file path name
     */
    public static String mappingDict(String lpInfo, int flag)
    {
        StringBuffer sbDict = new StringBuffer();
        
        if(flag != xdict.LANG_ENGLISH)
        {
            //Chinese to English
            sbDict.append("/ce/");
            int nIndex = 0;
            int nCEListNum = strCEList.length;
            for(; nIndex < nCEListNum; nIndex++)
            {
                if(nIndex == (nCEListNum - 1))
                {
                    break;
                }
                else if(lpInfo.compareTo(strCEList[nIndex]) >= 0 && 
                      (lpInfo.compareTo(strCEList[nIndex + 1]) < 0))
                {
                    break;
                }
            }                   
            sbDict.append(nIndex + 1);
            sbDict.append("_ce.DIC");
        }
        else
        {
            //English to Chinese
            sbDict.append("/ec/");
            sbDict.append(lpInfo.trim().charAt(0));
            sbDict.append("_ec.DIC");
        }
        
        System.out.println(sbDict.toString());
        
        return sbDict.toString();
    }
}
