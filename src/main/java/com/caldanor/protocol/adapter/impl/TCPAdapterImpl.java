/*
 * Sends one request over a new TCP connection and returns the reply bytes. The three public send
 * forms only settle the address and port, taking them from the init parameters or the arguments,
 * and pass them as text to the private send. That method reads the optional framing and timeout
 * parameters, writes the request, half-closes the output, reads the reply and closes the
 * connection. Any failure is logged and yields null rather than an exception.
 */
package com.caldanor.protocol.adapter.impl;

import com.caldanor.protocol.adapter.AbstractAdapter;
import com.caldanor.protocol.adapter.ITCPAdapter;
import com.caldanor.protocol.tools.TCPConnUtil;
import com.xpoplarsoft.framework.utils.DataTools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TCP 客户端 实现类
 * 
 */
public class TCPAdapterImpl extends AbstractAdapter implements ITCPAdapter {

    private static Log log = LogFactory.getLog(TCPAdapterImpl.class);

    public TCPAdapterImpl() {
        super();
    }

    public byte[] send(byte[] request) {
        // Both address and port come from the init parameters. A missing port makes parseInt fail,
        // so the result is null.
        return send(this.getParameter("address"), this.getParameter("port"), request);
    }

    /**
     * The body of the three send forms: address and port given, the rest from the init
     * parameters.
     */
    private byte[] send(String address, String portValue, byte[] request) {

        // These defaults apply when a parameter is absent: a 60000 ms timeout, no request or
        // response length head, and headLenHighLow 1.
        int timeOut = 60000;
        Socket socket = null;
        OutputStream os = null;
        InputStream in = null;
        byte[] responseByte = null;
        int requestHeadLen = 0;// 请求报文的头长度
        int responseHeadLen = 0;// 响应报文的头长度
        int headLenHighLow = 1;

        if (log.isInfoEnabled()) {
            log.info("组件[TCPAdapterImpl]方法[send]开始执行");
        }
        try {

            int port = Integer.parseInt(portValue);

            if (this.getParameter("timeOut") != null) {
                timeOut = Integer.parseInt(this.getParameter("timeOut"));
            }

            if (this.getParameter("requestHeadLen") != null) {
                requestHeadLen = Integer.parseInt(this.getParameter("requestHeadLen"));
            }
            if (this.getParameter("responseHeadLen") != null) {
                responseHeadLen = Integer.parseInt(this.getParameter("responseHeadLen"));
            }

            // Only this parameter also treats an empty string as absent. An empty timeOut or head
            // length throws NumberFormatException, and the send returns null.
            if (this.getParameter("headLenHighLow") != null && !"".equals(this.getParameter("headLenHighLow"))) {
                headLenHighLow = Integer.parseInt(this.getParameter("headLenHighLow"));
            }

            socket = TCPConnUtil.getConnect(address, port, timeOut);

            os = socket.getOutputStream();

            // A positive requestHeadLen prefixes the body with its length in requestHeadLen bytes,
            // built by getLength when headLenHighLow is 0 and by getLength2 otherwise. For
            // example, requestHeadLen 4 and a 10-byte request give a 14-byte message, with the
            // head in bytes 0 to 3 and the body in bytes 4 to 13.
            if (requestHeadLen > 0) {
                int dataLength = request.length;
                byte[] dataLenByte = null;
                if (headLenHighLow == 0) {
                    dataLenByte = DataTools.getLength(requestHeadLen, dataLength);
                }
                else {
                    dataLenByte = DataTools.getLength2(requestHeadLen, dataLength);
                }

                byte[] message = new byte[requestHeadLen + dataLength];
                System.arraycopy(dataLenByte, 0, message, 0, requestHeadLen);
                System.arraycopy(request, 0, message, requestHeadLen, dataLength);
                TCPConnUtil.writeMessage(os, message);
            }
            else {
                TCPConnUtil.writeMessage(os, request);
            }

            // Half-closes the socket so the peer sees the end of the request, while the input side
            // stays open for the reply.
            socket.shutdownOutput();

            if (log.isDebugEnabled()) {
                log.debug("数据发送成功，开始读取返回数据");
            }

            in = socket.getInputStream();

            // A positive responseHeadLen reads the length head, decoded in the request head's byte
            // order, then that many bytes as the reply. Otherwise readContent is used.
            if (responseHeadLen > 0) {
                byte[] headByte = TCPConnUtil.readLenContent(in, responseHeadLen);
                int dataLength = headLenHighLow == 0 ? DataTools.getLenth(0, headByte) : DataTools.getLenth2(0, headByte);
                responseByte = TCPConnUtil.readLenContent(in, dataLength);
            }
            else {
                responseByte = TCPConnUtil.readContent(in);
            }

        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("组件[TCPAdapterImpl]方法[send]发生异常", e);
            }
        }
        finally {
            TCPConnUtil.closeConnect(socket, os, in);
        }

        return responseByte;
    }

    public byte[] send(String ip, byte[] msg) {

        return send(ip, this.getParameter("port"), msg);
    }

    /**
     * The port goes back to text here and is parsed again in the private send.
     */
    public byte[] send(String ip, int port, byte[] msg) {

        return send(ip, String.valueOf(port), msg);
    }
}
