/*
 * Serves pages from a background PageBuffer as a PageProvider. It starts the buffer lazily on the
 * first next call and polls the buffer's source with an optional timeout. The size of each
 * received page is added to a running byte count and reported per page. close reports the total
 * and then closes the source and the buffer.
 */
package ZenvaRio;

import java.util.Hashtable;
import java.util.List;

class AsyncPageProvider implements PageProvider {

	private PageSource pageSource;
	private PageBuffer pageBuffer;
	private Page currentPage;
	private ConnectionOptions options;
	private ExecutionContext context;
	/**
	 * Poll timeout in milliseconds, derived from the Timeout option given in seconds. A value of
	 * 30 gives 30000, while a missing, zero or negative value gives -1.
	 */
	private int timeoutMillis;
	/**
	 * Zero means no read has happened yet; next also uses it as the flag for starting the buffer.
	 */
	private long firstReadTime;
	private long bytesRead;

	public AsyncPageProvider (PageLoader pageLoader, ConnectionOptions options, QueryRequest queryRequest, Hashtable parameters, QueryCursor cursor
			, ExecutionContext ctx, Object partitionId, int pageBufferSize) throws MetadataException {
		this.options = options;
		this.pageBuffer = new PageBuffer (pageLoader, options, queryRequest, parameters, cursor, ctx, partitionId, pageBufferSize);
		this.pageSource = pageBuffer.getSource ();
		this.context = ctx;
		this.timeoutMillis = StringUtil.toInt(options.get("Timeout"), -1) * 1000;
		this.timeoutMillis = timeoutMillis <= 0 ? -1 : timeoutMillis;
	}

	@Override
	public void close() throws Exception {
		// Reports before closing, so the total is recorded even if a close call throws. If next
		// never ran, firstReadTime is still 0 here.
		UsageReporter.reportTotal (options, context.getName (), 0, bytesRead, firstReadTime);
		pageSource.close();
		pageBuffer.close();
	}

	@Override
	public Page getCurrentPage() throws MetadataException {
		return currentPage;
	}

	@Override
	public boolean next() throws Exception {

		long nowMillis = System.currentTimeMillis ();

		// on the first read, record the start time and start the buffer
		if (firstReadTime == 0) {
			firstReadTime = nowMillis;
			pageBuffer.start();
		}

		// A null result ends iteration, but it is first checked against the buffer's stored read
		// error so that a failure surfaces as an exception rather than a silent end.
		currentPage = pageSource.poll(timeoutMillis);

		if (currentPage != null) {
			String tableName = pageBuffer.getTableName();
			bytesRead += currentPage.getSize();
			// The time passed is the one taken before polling, not the moment the page arrived.
			reportUsage (tableName, currentPage.getSize(), nowMillis);
		}
		else {
			// rethrow any error from the pageBuffer
			Exception e = pageBuffer.getReadError();
			if (e != null) {
				throw new MetadataException("AsyncBufferPageProvider", StringUtil.describe(e), e);
			}
		}

		return currentPage != null;
	}

	@Override
	public String getTableName() throws Exception {
		return pageBuffer.getTableName();
	}

	@Override
	public List<MetadataItem> getMetadata() throws Exception {
	    throw new MetadataException("", Messages.localize("Feature is not supported."));
	}

	@Override
    public List<MetadataItem> getResultMetadata() throws Exception {
		return pageBuffer.getResultMetadata();
	}

	@Override
	public ResultInfo getResultInfo() throws Exception {
		return pageBuffer.getResultInfo();
	}

	@Override
	public Exception getException() {
		return pageBuffer.getException();
	}

	private void reportUsage (String tableName, int dataSize, long nowMillis) {
		UsageReporter.reportPage (this.options, tableName, dataSize, nowMillis);
	}
}
