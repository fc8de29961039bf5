/*
 * Checks how the JSON response handler reads the server's envelope. A status of 500 or an
 * exception node throws; any other non-200 status only clears success. On success, a recordset
 * array and its paging are preferred over a single record. ItemHandler supplies only the
 * per-object parse, and the ids come out set as the assertions show.
 */
package com.ralrorix.core.android.rpc.json;

import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.IntegerEntity;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RpcException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {

	public static class Item extends IntegerEntity {
		String name;
	}

	/**
	 * Only the JSONObject overload is overridden. The tests call the String overload, which
	 * handles the envelope and hands each record object here.
	 */
	static class ItemHandler extends IntegerEntityJsonResponseHandler<Item> {
		@Override
		protected Item parse(JSONObject json) {
			Item item = new Item();
			item.name = json.optString("name");
			return item;
		}
	}

	@Test
	public void status500AndExceptionNodeThrow() {
		try {
			new ItemHandler().parse("{\"status\":500,\"message\":\"服务器错误\"}");
			fail();
		} catch (RemoteServerException e) {
			assertEquals("服务器错误", e.getMessage());
		}
		try {
			// The exception code becomes the message, and the message node becomes the
			// description.
			new ItemHandler().parse("{\"exception\":\"1010\",\"message\":\"登录超时\"}");
			fail();
		} catch (RpcException e) {
			assertEquals("1010", e.getMessage());
			assertEquals("登录超时", e.getDescription());
		}
		// An exception value of "200" is no error; a status other than 200 is no success.
		ItemHandler handler = new ItemHandler();
		handler.parse("{\"status\":404,\"exception\":\"200\",\"message\":\"ok\"}");
		assertFalse(handler.isSuccess());
	}

	@Test
	public void recordsetWinsOverRecordAndPagingIsRead() {
		ItemHandler handler = new ItemHandler();
		// The leading byte-order mark is accepted. The bare 3 in the recordset is skipped, which
		// leaves two items. The record node is ignored because a recordset is present.
		handler.parse("\uFEFF{\"status\":200,"
				+ "\"recordset\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"},3],"
				+ "\"record\":{\"id\":9,\"name\":\"r\"},"
				+ "\"paging\":{\"currentPage\":2,\"pageSize\":2,\"pages\":5,\"records\":9}}");
		assertTrue(handler.isSuccess());
		assertNull(handler.getParsedEntity());
		DataSet<Item> ds = handler.getParsedDataSet();
		assertEquals(2, ds.getData().size());
		assertEquals(Integer.valueOf(2), ds.getData().get(1).getId());
		assertEquals("b", ds.getData().get(1).name);
		assertEquals(2, ds.getPaging().getCurrentPage());
		assertEquals(2, ds.getPaging().getPageSize());
		assertEquals(5, ds.getPaging().getPages());
		assertEquals(9, ds.getPaging().getRecords());

		ItemHandler single = new ItemHandler();
		// An empty-string recordset counts as none, so the record is parsed and the data set keeps
		// null data.
		single.parse("{\"status\":200,\"recordset\":\"\",\"record\":{\"id\":9,\"name\":\"r\"}}");
		assertEquals(Integer.valueOf(9), single.getParsedEntity().getId());
		assertEquals("r", single.getParsedEntity().name);
		assertNull(single.getParsedDataSet().getData());
	}
}
