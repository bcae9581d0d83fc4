/*
 * Exposes a script object that runs remote calls over pooled RSC connections. The constructor
 * keeps host, database, user and account in a RealityConnector, and get turns any name without a
 * stored property into a RealityField. Calling that field takes a Connection from the static pool,
 * sends each argument as a byte parameter, executes, and writes the results back into the
 * arguments. On failure it sets the error property and returns false.
 */
package com.lanroto.xa.objectmodel.reality;

import com.northgateis.reality.rsc.RSC;
import com.northgateis.reality.rsc.RSCConnection;
import com.northgateis.reality.rsc.RSCException;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.utils.resourcePool.Pool;
import com.lanroto.utils.resourcePool.Resource;
import com.lanroto.utils.resourcePool.ResourceCreatorInterface;
import com.lanroto.utils.resourcePool.ResourceRequestInterface;

/*
 *método Call traduz os tipos da classe para o padrão do reality
 */

public class RealityObject extends ESObjectFunctions {
	/**
	 * Wraps one pooled connection and counts its uses, which stop at 2. A failed call can then
	 * tell a fresh connection from one handed out before.
	 */
	class Connection {
		int count;
		RSCConnection connection;

		public Connection(RSCConnection cnx) {
			connection = cnx;
			count = 0;
		}

		public boolean beenGotMoreThanOnce() {
			return count > 1;
		}

		public RSCConnection getConnection() {
			count = count == 0 ? 1 : 2;
			return connection;
		}
	}

	class RealityConnector implements ResourceRequestInterface, ResourceCreatorInterface {
		String host,dbase,user,account;

		public RealityConnector(String host,String dbase, String user, String account) {
			this.host = host;
			this.account = account;
			this.dbase = dbase;
			this.user = user;
		}

		/**
		 * Invoked by the pool to open and connect a new connection, wrapped with a zero use count.
		 */
		public Object create() throws RSCException {
			RSCConnection cnx = new RSCConnection(host,dbase,user,account);
			cnx.connect();
			return new Connection(cnx);
		}

		public void destroy(Object o) {
			((Connection) o).connection.disconnect();
		}

		public String getAccount() {
			return account;
		}

		public String getDBase() {
			return dbase;
		}

		public String getHost() {
			return host;
		}

		public String getKey() {
			return host + dbase + user + account;
		}

		public ResourceCreatorInterface getResourceCreator() {
			return this;
		}

		public String getUser() {
			return user;
		}
	}

	class RealityField implements ESCallInterface {
		String name;

		public RealityField(String fieldName) {
			name=fieldName;
		}

		public void accept(ESRunObjectVisitorInterface visitor) {
			visitor.visitESRunObject(this);
		}

		/**
		 * Returns true when the call completes and false after an error, whose text is then in the
		 * object's error property.
		 */
		public ESRunObject call(ESRunObject[] args,ContextInterface ec) {
			// Clears the error from a previous call so that an old message is not read after a
			// success.
			delete(ERROR);
			boolean result=true;
			Resource resource=null;
			Connection cnx = null;
			try {
				resource = RealityConnections.getResource(connectionRequest);
				cnx = (Connection) resource.getObject();
				RSCConnection connection = cnx.getConnection();
				RSC rsc = new RSC(connection, name);
				for (int i=0; i<args.length; i++) {
					// Parameters are numbered from 1, and each argument's string goes in as one
					// byte per character.
					rsc.getParam(i+1).setValue(StringToBytes(((ESObjectValueInterface) args[i]).stringValue()));
				}
				rsc.execute();

				// Each argument is overwritten with its parameter's value after execute, so script
				// arguments work as in/out values.
				for (int i=0; i<args.length; i++) {
					byte[] valueArray = rsc.getParam(i+1).getValue();
	
					((ESObjectValueInterface) args[i]).setStringValue(BytesToString(valueArray, 0, valueArray.length));
				}
			} catch (RSCException e) {
				// a pooled connection that failed is dropped; retry once it had been reused
				if ((cnx!=null) && (resource!=null)) {
					// The failed resource is destroyed. A connection used before is retried by
					// calling again, while a failure on its first use is reported.
					resource.destroy();
					if (cnx.beenGotMoreThanOnce()) return this.call(args, ec);
				}
				result=false;
				RealityObject.this.put(ERROR, ec.newStringPrimitive(e.toString()));
			} catch (Exception e) {
				result = false;
				RealityObject.this.put(ERROR, ec.newStringPrimitive(e.toString()));
				if ((e instanceof RSCException) && (resource!=null))
					resource.destroy();
			} finally {
				// finished is called on every resource obtained, including one just destroyed.
				if (resource != null)
					resource.finished();
			}

			return ec.newBooleanPrimitive(result);
		}

		public String getReferencedName() {
			return new String();
		}
	}

	private static final String ERROR="error", EMPTY="";
	/**
	 * Static, so all RealityObject instances share one pool, which ClosePool clears.
	 */
	protected static Pool RealityConnections = new Pool();
	protected RealityConnector connectionRequest;

	public RealityObject(ESRunObject parent,ESRunObject[] args,ContextInterface parserContext) {
		super("Reality", parent, parserContext);

		String host=EMPTY,dbase=EMPTY,user=EMPTY,account=EMPTY;

		// Arguments are positional: host, database, user, account. Missing ones stay empty and any
		// past the fourth are ignored.
		for (int i=0; i<args.length; i++) {
			switch (i) {
			  case 0 :
				host=((ESObjectValueInterface) args[i]).stringValue();
				break;
			  case 1 :
				dbase=((ESObjectValueInterface) args[i]).stringValue();
				break;
			  case 2 :
				user=((ESObjectValueInterface) args[i]).stringValue();
				break;
			  case 3 :
				account=((ESObjectValueInterface) args[i]).stringValue();
			}
		}

		connectionRequest = new RealityConnector(host,dbase,user,account);
	}

	public static String BytesToString(byte[] bytes, int start, int len) {
		char[] chars = new char[len];

		for (int j=0; j<chars.length; j++) {
			// Each byte becomes the char with the same unsigned value, so byte -23 becomes char
			// 0xE9, reversing StringToBytes for chars up to 0xFF.
			chars[j] = (char) (bytes[start]&0xFF);
			start++;
		}

		return new String(chars);
	}

	public static void ClosePool() {
		RealityConnections.clear();
	}

	public static byte[] StringToBytes(String source) {
		int length=source.length();
		byte[] arr=new byte[length];
		char[] stringArray=new char[length];
		source.getChars(0, length, stringArray, 0);
		for (int j=0; j<length; j++) {
			// Keeps only the low 8 bits of each char, so both 0x41 and 0x0141 become 0x41.
			arr[j]=(byte) (stringArray[j]&0xFF);
		}
		return arr;
	}

	/**
	 * Stored properties return their values, and any other name yields a RealityField, so
	 * obj.SUB(a, b) runs the call named SUB.
	 */
	public ESRunObject get(String identifier) throws NoSuchFieldException {
		ESRunObject value=localGet(identifier);
		if (value==null) {
			return new RealityField(identifier);
		} else {
			return ((ESProperty) value).getValue();
		}
	}

	/**
	 * Renders the settings as a constructor call, such as Reality("h", "d", "u", "a" ).
	 */
	public String stringValue() {
		return new StringBuffer("Reality(\"").append(connectionRequest.getHost())
			.append("\", \"").append(connectionRequest.getDBase())
			.append("\", \"").append(connectionRequest.getUser())
			.append("\", \"").append(connectionRequest.getAccount())
			.append("\" )").toString();
	}
}
