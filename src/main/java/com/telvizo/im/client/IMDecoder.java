/*
 * Netty decoder that turns the byte stream into protocol objects. Each frame has an 8-byte header
 * (2-byte version, 2-byte type, 4-byte body length) followed by an AES-encrypted JSON body. The
 * header fields are held in fields between calls, so a frame split across reads resumes where it
 * stopped. The decrypted text is parsed into the class given by the header's RequestResponseType.
 */
package com.telvizo.im.client;

import com.telvizo.client.util.JSON;
import com.telvizo.im.client.protocol.RequestResponseType;
import com.telvizo.im.util.AES;
import com.telvizo.im.util.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class IMDecoder extends ByteToMessageDecoder {

	private final Logger mLogger = Logger.getLogger(this);

	private final AES mTranslator;

	private int mVersion;

	private RequestResponseType mType;

	private int mContentSize;

	public IMDecoder(AES translator) {
		super();
		
		this.mTranslator = translator;
		this.reset();
	}

	/**
	 * -1 and null mark a header field as not yet read; decode tests these markers to know which
	 * field comes next.
	 */
	protected void reset() {
		mType = null;
		mContentSize = -1;
		mVersion = -1;
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		super.exceptionCaught(ctx, cause);

		mLogger.error("An exception event was fired: {}", cause.getMessage());
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		try {
			// 报文头共八个字节，其中包含：
			// version short(2bytes)
			// type short(2bytes)
			// size int(4bytes)
			if (mVersion < 0) {//报文版本
				if (in.readableBytes() < 2) {
					return;
				}
				
				mVersion = in.readShort();
				if (mVersion <= 0) {
					mLogger.error("Unknow IM Message Version for {}", mVersion);
					// Bytes already consumed are not pushed back, so the next call reads the
					// following bytes as a new header.
					reset();
					return;
				}
				
			}
			if (mVersion > 0 && mType == null) {
				if (in.readableBytes() < 2) {
					return;
				}
				
				final int value = in.readShort();
				mType = RequestResponseType.parse(value);
				if (mType == null) {
					mLogger.error("Unknown IM message type for {}.", value);
					reset();
					return;
				}
			}
			
			if (mVersion > 0 && mType != null && mContentSize < 0) {
				// Example: with 5 readable bytes the version and type are read, this check needs 4
				// but finds 1, and the call returns with its state kept for the next read.
				if (in.readableBytes() < 4) {
					return;
				}
				
				mContentSize = in.readInt();
				if (mContentSize <= 0) {
					mLogger.error("Get illegal IM message content size: {} for message type: {}", mContentSize, mType.getName());
					reset();
					return;
				}
			}
			if (mVersion > 0 && mType != null && mContentSize > 0) {
				if (in.readableBytes() < mContentSize) {
					// 报文体尚未接收完整
					return;
				}
				final byte[] buf = new byte[mContentSize];
				in.readBytes(buf);
				String content = mTranslator.decrypt(buf);
				final Object message = JSON.fromJson(content, mType.getType());

				
				if (message == null) {
					mLogger.error("Can not parse message content from json string. Message Type: {}. Message Content Size: {}. Message Content: {}.",
							mType.getName());
				} else {
					out.add(message);
				}
				
				// Clears the header whether or not the body parsed, so the next call starts a new
				// frame.
				reset();
			}
		} catch (Exception e) {
			// Errors are logged, and the frame is dropped so the next one starts with its header.
			mLogger.error("Unknown Error: {}", e);
			reset();
		}
	}

}
