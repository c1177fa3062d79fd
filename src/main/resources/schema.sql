CREATE TABLE IF NOT EXISTS rol (
	rol_id INT AUTO_INCREMENT PRIMARY KEY,
	rol VARCHAR(50) NOT NULL
);

INSERT IGNORE INTO rol (rol_id, rol) VALUES (1, 'admin'), (2, 'user');

CREATE TABLE IF NOT EXISTS user (
	user_id INT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(100) NOT NULL,
	password VARCHAR(255) NOT NULL,
	rol_id INT NOT NULL,
	status INT NOT NULL DEFAULT 1,
	UNIQUE KEY username (username),
	FOREIGN KEY (rol_id) REFERENCES rol (rol_id)
);

CREATE TABLE IF NOT EXISTS region (
	region_id INT AUTO_INCREMENT PRIMARY KEY,
	region VARCHAR(100) NOT NULL,
	status INT NOT NULL DEFAULT 1,
	UNIQUE KEY region (region)
);

CREATE TABLE IF NOT EXISTS customer_image (
	customer_image_id INT AUTO_INCREMENT PRIMARY KEY,
	image LONGTEXT NOT NULL,
	status INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS customer (
	customer_id INT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	surname VARCHAR(100) NOT NULL,
	rfc VARCHAR(13) NOT NULL,
	mail VARCHAR(100) NOT NULL,
	address VARCHAR(255) NOT NULL,
	region_id INT NOT NULL,
	status INT NOT NULL DEFAULT 1,
	customer_image_id INT,
	user_id INT,
	UNIQUE KEY rfc (rfc),
	UNIQUE KEY mail (mail),
	FOREIGN KEY (region_id) REFERENCES region (region_id)
);

CREATE TABLE IF NOT EXISTS category (
	category_id INT AUTO_INCREMENT PRIMARY KEY,
	category VARCHAR(100) NOT NULL,
	status INT NOT NULL DEFAULT 1,
	UNIQUE KEY category (category)
);

CREATE TABLE IF NOT EXISTS product (
	product_id INT AUTO_INCREMENT PRIMARY KEY,
	gtin VARCHAR(14) NOT NULL,
	product VARCHAR(100) NOT NULL,
	description VARCHAR(255),
	price DECIMAL(10,2) NOT NULL,
	stock INT NOT NULL,
	category_id INT NOT NULL,
	status INT NOT NULL DEFAULT 1,
	UNIQUE KEY gtin (gtin),
	FOREIGN KEY (category_id) REFERENCES category (category_id)
);

CREATE TABLE IF NOT EXISTS product_image (
	product_image_id INT AUTO_INCREMENT PRIMARY KEY,
	product_id INT NOT NULL,
	image VARCHAR(255) NOT NULL,
	status INT NOT NULL DEFAULT 1
);

-- InnoDB checks the keys that reference a changed customer rfc in the order of their names and
-- reports the first that fails. Invoiced cart lines stay (status 0), so the invoice's key is named
-- to come first: a customer with invoices is told so, not that its cart blocks the change.
CREATE TABLE IF NOT EXISTS cart (
	cart_id INT AUTO_INCREMENT PRIMARY KEY,
	rfc VARCHAR(13) NOT NULL,
	gtin VARCHAR(14) NOT NULL,
	quantity INT NOT NULL,
	status INT NOT NULL DEFAULT 1,
	CONSTRAINT fk2_cart_rfc FOREIGN KEY (rfc) REFERENCES customer (rfc)
);

CREATE TABLE IF NOT EXISTS invoice (
	invoice_id INT AUTO_INCREMENT PRIMARY KEY,
	rfc VARCHAR(13) NOT NULL,
	subtotal DECIMAL(12,2) NOT NULL,
	taxes DECIMAL(12,2) NOT NULL,
	total DECIMAL(12,2) NOT NULL,
	created_at DATETIME NOT NULL,
	status INT NOT NULL DEFAULT 1,
	CONSTRAINT fk1_invoice_rfc FOREIGN KEY (rfc) REFERENCES customer (rfc)
);

CREATE TABLE IF NOT EXISTS item (
	item_id INT AUTO_INCREMENT PRIMARY KEY,
	invoice_id INT NOT NULL,
	gtin VARCHAR(14) NOT NULL,
	quantity INT NOT NULL,
	unit_price DECIMAL(10,2) NOT NULL,
	subtotal DECIMAL(12,2) NOT NULL,
	taxes DECIMAL(12,2) NOT NULL,
	total DECIMAL(12,2) NOT NULL,
	status INT NOT NULL DEFAULT 1
);
