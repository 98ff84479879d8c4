/*
 * Turns each outgoing Package.Wrapper into one frame. The JSON is encrypted first, then an 8-byte
 * header of version, type code and ciphertext length is written ahead of the ciphertext.
 */
package com.telvizo.im.client.handler;

import com.telvizo.im.client.protocol.Package;
import com.telvizo.im.util.AES;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * IMDecoder 的对应：报文头 version(short)、type(short)、size(int)，其后为 AES 加密的 UTF-8 JSON。
 * 与 IMDecoder 共用同一个 AES，连接后的第一次加解密使用默认密钥。
 */
public class IMEncoder extends MessageToByteEncoder<Package.Wrapper> {

	private final AES mTranslator;

	public IMEncoder(AES translator) {
		super();

		this.mTranslator = translator;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, Package.Wrapper wrapper, ByteBuf out) throws Exception {
		final byte[] content = mTranslator.encrypt(wrapper.content);

		out.writeShort(Package.VERSION);
		out.writeShort(wrapper.type.getValue());
		// The length counts the encrypted bytes, not the JSON; 32 bytes of ciphertext make a
		// 40-byte frame.
		out.writeInt(content.length);
		out.writeBytes(content);
	}

}
